package tallenix.material.template.dealer.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The landing screens' pager: one LandingPageFragment per event type, with SlidingTabLayout as
 * its tab strip. A drag that starts on a page's featured carousel scrolls the carousel, because
 * ViewPager leaves a drag to any child that can still scroll that way.
 */
public class MainPager extends ViewPager {

    /**
     * Both constructors are kept: the AttributeSet one is the one layout inflation calls.
     */
    public MainPager(Context context) {
        super(context);
    }

    public MainPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
