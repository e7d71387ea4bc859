package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tallenix.material.template.dealer.app.activities.SplashPage;
import tallenix.material.template.dealer.app.utils.Utils;

public class LaunchTest extends AppTestBase {

    /** The launcher's start: a hosted test build skips validation and lands on the dealer's page. */
    @Test
    public void splashSkipsValidationAndShowsLandingPage() {
        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        assertEquals("Skipping validation", ShadowToast.getTextOfLatestToast());

        idleFor(1600);
        MainActivity main = followStartedActivity(splash, MainActivity.class);

        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(Utils.getSupportedEventTypes(main).size(), pager.getAdapter().getCount());
        waitFor(() -> {
            ViewPager featured = main.findViewById(R.id.featuredpager);
            return featured != null && featured.getAdapter() != null && featured.getAdapter().getCount() > 0;
        });
    }
}
