/*
 * Pages a list fragment's data as the user scrolls. The shared scroll listener notices when the
 * last rows are on screen. If the subclass reports more records, it raises the page number, has
 * the subclass start its load, and keeps that task so a stop can undo the page step. It also tells
 * the subclass which way the list moved. On stop or destroy it cancels the subclass's unfinished
 * task, and on pause it records the first visible row and its pixel offset.
 */
package tallenix.material.template.dealer.app.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import tallenix.material.template.dealer.app.utils.Utils;

public abstract class ListFragmentBase extends Fragment {
    public static final int DEFAULT_HEADER_SIZE = 50;
    public int nPageNumber = 1;
    /**
     * A load starts only once the adapter holds at least this many rows; left at 0, any count
     * passes.
     */
    public int nPageCount;
    /**
     * Row count at the last triggered load. onScroll fires many times at the same position, so a
     * load starts only when the count differs from this.
     */
    public int mPrevTotalItemCount = 0;
    public int nIndex = -1;
    public int nTop = 0;
    public int mLastFirstVisibleItem;
    private AsyncTask mScrollTask;

    public abstract void startAsyncTask();

    public abstract boolean moreRecordsInList();

    public abstract AsyncTask getAsyncTaskObject();

    public abstract ListView getListView();

    public abstract void onListViewScrolled(boolean scrollingUp, boolean scrollingDown);

    public ListFragmentBase() {}

    public AbsListView.OnScrollListener oScrollListener =
            new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                // Loads the next page once the end of the list is reached
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Example: 20 rows, first visible 15, 5 visible gives 15+5 >= 20, so the end
                    // is showing; with nPageCount 20, 20 >= 20 also holds and the block runs.
                    boolean iCantGoAnyHigher = (firstVisibleItem + visibleItemCount >= totalItemCount) && (totalItemCount >= nPageCount);
                    if (iCantGoAnyHigher) {
                        if (totalItemCount != mPrevTotalItemCount && moreRecordsInList()) {
                            mPrevTotalItemCount = totalItemCount;
                            nPageNumber = nPageNumber + 1;
                            startAsyncTask();
                            // Read after startAsyncTask so onStop can tell whether the task it
                            // cancels is the one this scroll launched.
                            mScrollTask = getAsyncTaskObject();
                        }
                    }
                    // Only a change of first visible row counts as movement; an equal value
                    // reports neither direction.
                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        onListViewScrolled(false, true);
                    }
                    if (mLastFirstVisibleItem > firstVisibleItem) {
                        onListViewScrolled(true, false);
                    }
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getAsyncTaskObject() != null) {
            if (getAsyncTaskObject().getStatus() != AsyncTask.Status.FINISHED) {
                getAsyncTaskObject().cancel(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getAsyncTaskObject() != null) {
            if (getAsyncTaskObject().getStatus() != AsyncTask.Status.FINISHED) {
                getAsyncTaskObject().cancel(true);
                // A cancelled page load rolls the page number back and clears the remembered
                // count, so the same scroll position asks for that page again later.
                if (getAsyncTaskObject() == mScrollTask) {
                    nPageNumber = nPageNumber - 1;
                    mPrevTotalItemCount = 0;
                    mScrollTask = null;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        // v is null when the list has no children, and the offset then falls back to 0.
        nIndex = this.getListView().getFirstVisiblePosition();
        View v = this.getListView().getChildAt(0);
        nTop = (v == null) ? 0 : v.getTop();
        super.onPause();
    }

    public int getPhotoWidth(Context context) {
        return Utils.GetAppropriatePhotoWidth(context);
    }

    public int getPhotoHeight(Context context) {
        return Utils.GetAppropriatePhotoHeight(context);
    }

    public int getPageCount(Context context) {
        return Utils.GetCurrentListViewSize(context).nNumberPerPage;
    }

    public String getCurrency(Context context) {
        return Utils.GetCurrentCurrency(context);
    }
}
