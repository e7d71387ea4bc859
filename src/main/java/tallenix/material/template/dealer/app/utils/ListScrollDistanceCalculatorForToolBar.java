/*
 * Measures how far an AbsListView scrolls, in pixels, by comparing the first visible child's edges
 * from one onScroll call to the next. It also keeps a toolbar offset between 0 and the toolbar
 * height. Measuring starts only when a touch scroll begins: onScrollStateChanged takes a snapshot
 * of the first child and resets the total. onScroll does nothing before that, or after the list
 * goes idle. Each step reports the distance, the running total and the offset to the
 * ScrollDistanceListener, then stores the new first child as the next baseline.
 */
package tallenix.material.template.dealer.app.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class ListScrollDistanceCalculatorForToolBar implements OnScrollListener
{
    private int toolBarHeight;
    public ListScrollDistanceCalculatorForToolBar(int toolBarHeight) {
        this.toolBarHeight = toolBarHeight;
    }

    private int offSet=0;
    /**
     * Clamps the offset into the range from 0 to toolBarHeight.
     */
    private void clipOffSet(){

        if(offSet>toolBarHeight){
            offSet=toolBarHeight;
        }else if(offSet<0){
            offSet=0;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

        // An empty list has no child 0 to read.
        if (view.getCount() == 0)
        {
            return;
        }
        switch (scrollState)
        {
            case OnScrollListener.SCROLL_STATE_IDLE:
                mListScrollStarted = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                View topChild = view.getChildAt(0);
                mFirstVisibleItem = view.getFirstVisiblePosition();
                mFirstVisibleTop = topChild.getTop();
                mFirstVisibleBottom = topChild.getBottom();
                mFirstVisibleHeight = topChild.getHeight();
                mListScrollStarted = true;
                mTotalScrollDistance = 0;
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (totalItemCount == 0)
        {
            return;
        }

        if (mListScrollStarted == false)
        {
            return;
        }
        int distance;
        View newChildView = view.getChildAt(0);

        int newChildTop = newChildView.getTop();
        int newChildBottom = newChildView.getBottom();
        int newFirstVisibleHeight = newChildView.getHeight();

        // The old first child has scrolled off, so the new one's old top was the old top plus the
        // old height. Example: old top -40 and height 100 expect 60; a new top of -10 gives -70.
        if (firstVisibleItem > mFirstVisibleItem)
        {
            mFirstVisibleTop += mFirstVisibleHeight;
            distance = newChildTop - mFirstVisibleTop;
        }
        else if (firstVisibleItem < mFirstVisibleItem)
        {
            // The new first child sits above the old one, so its old bottom was the old bottom
            // minus the old height. Example: 100 - 100 = 0, and a new bottom of 30 gives +30.
            mFirstVisibleBottom -= mFirstVisibleHeight;
            distance = newChildBottom - mFirstVisibleBottom;
        }
        else
        {
            // For the same child, the distance is simply how far its bottom moved; a negative
            // value means the content moved up.
            distance = newChildBottom - mFirstVisibleBottom;
        }

        mTotalScrollDistance += distance;

        if (mScrollDistanceListener != null)
        {
            // The offset is clamped before it is reported and changed afterwards, so the listener
            // sees the value from the previous step.
            clipOffSet();
            mScrollDistanceListener.onScrollDistanceChanged(distance, mTotalScrollDistance,offSet);
            // Will forward to outer listener, for customized ToolBar's animation.
            int offsetchange = -distance;

            // The offset moves opposite to the distance: offset 0 with distance -20 becomes 20. It
            // may overshoot the bounds until the next clip, and it is only tracked while a
            // listener is set.
            if (((offSet>=0)&&(offsetchange<0))||((offSet<toolBarHeight)&&(offsetchange>0))) offSet=offSet+offsetchange;
        }


        // The new child's edges become the baseline for the next call.
        mFirstVisibleTop = newChildTop;
        mFirstVisibleBottom = newChildBottom;
        mFirstVisibleHeight = newFirstVisibleHeight;
        mFirstVisibleItem = firstVisibleItem;



    }

    private int mFirstVisibleItem;
    private int mFirstVisibleTop;
    private int mFirstVisibleBottom;
    private int mFirstVisibleHeight;
    /**
     * Reset at each touch-scroll start, so it covers only the current gesture.
     */
    private int mTotalScrollDistance;
    private ScrollDistanceListener mScrollDistanceListener;
    private boolean mListScrollStarted;

    public interface ScrollDistanceListener
    {
        void onScrollDistanceChanged(int distanceChanged, int totalDistanceChanged, int offSet);

    }


    public int getTotalScrollDistance()
    {
        return mTotalScrollDistance;
    }

    public void setScrollDistanceListener(ScrollDistanceListener scrollDistanceListener)
    {
        this.mScrollDistanceListener = scrollDistanceListener;
    }
}
