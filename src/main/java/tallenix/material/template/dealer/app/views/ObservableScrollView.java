/*
 * Scroll view that passes each scroll change to registered listeners as a movement delta rather
 * than an absolute position. Listeners are notified in the order they were added, and adding an
 * equal listener again has no effect.
 */
package tallenix.material.template.dealer.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

public class ObservableScrollView extends ScrollView {

    public interface Callbacks {
        public void onScrollChanged(int deltaX, int deltaY);
    }

    public ObservableScrollView(Context context, AttributeSet a){
        super(context, a);

    }
    private ArrayList<Callbacks> mCallbacks = new ArrayList<Callbacks>();

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: scrolling from top 100 to top 140 passes deltaY 40, and scrolling back up gives
        // a negative value.
        for(Callbacks c:mCallbacks)
            c.onScrollChanged(l - oldl, t - oldt);
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    public void addCallbacks(Callbacks listener) {
        if (!mCallbacks.contains(listener)) {
            mCallbacks.add(listener);
        }
    }
}
