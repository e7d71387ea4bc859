/*
 * Shows a paged, pull-to-refresh list of charter listings and reports list events to the host
 * activity. onCreateView inflates the views, restores state from the saved bundle or the
 * arguments, then sets up the refresh spinner and the listeners. Loads run through a
 * GlobalListings task built from the search parameters and the page fields. Its listener replaces
 * the list on the first page or appends later pages, and manages the spacer header, loading
 * footer, progress bar and empty text. onResume either rebinds listings already held or fades the
 * list out and starts a load. The host must implement CharterListingsFragmentListener.
 */
package tallenix.material.template.dealer.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.LargeAdapter;
import tallenix.material.template.dealer.app.adapters.ListingsAdapter;
import tallenix.material.template.dealer.app.adapters.MediumAdapter;
import tallenix.material.template.dealer.app.adapters.SmallAdapter;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.data.GlobalListings;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.utils.Utils;

public class CharterListingsFragment extends ListFragmentBase
{
    /**
     * Holds the most recent load task so getAsyncTaskObject can hand it to the base class;
     * startAsyncTask replaces it on every load.
     */
    GlobalListings oGetGlobalListingsTask;
    ProgressBar pb;
    TextView mEmpty;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView mListView;

    /**
     * Set in onAttach from the host activity; a host that does not implement the interface fails
     * there with a ClassCastException.
     */
    private CharterListingsFragmentListener oListener;
    /**
     * The adapters are built over this list reference. Page 1 results replace the reference, so
     * the list must be rebound through SetUpListView, while later pages are appended in place and
     * only need notifyDataSetChanged.
     */
    private ArrayList<Listing> mListings;
    private ListingsHelper mListingsHelper;
    private SearchParameterCollection oSearchParams;
    /**
     * Whether a blank spacer header of nHeaderSize is placed above the list; when the key is
     * absent it defaults to true with size 50.
     */
    private boolean bAddHeader;
    private int nHeaderSize;
    /**
     * The arguments are read by SetCurrentState under the keys "oSearchParameterCollection",
     * "bAddHeader" and "nHeaderSize".
     */
    public static CharterListingsFragment newInstance(Bundle args) {
        CharterListingsFragment fragment = new CharterListingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            oListener = (CharterListingsFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement the AttachmentListingsFragmentListener");
        }
    }

    @Override
    public AsyncTask getAsyncTaskObject() {
        return oGetGlobalListingsTask;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The order matters: the views must exist before SetUpObjects and SetCustomListeners use
        // them, and state must be restored first because SetUpObjects reads bAddHeader and
        // mListings.
        View v = GatherViews(inflater, container);
        SetCurrentState(bundle, getArguments());
        SetUpObjects();
        SetCustomListeners();
        return v;
    }
    private View GatherViews(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(R.layout.fragment_listings, container, false);
        mListView = (ListView) view.findViewById(R.id.dynamic_list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        mEmpty = (TextView) view.findViewById(R.id.empty);
        pb = (ProgressBar)view.findViewById(R.id.pb);
        return view;
    }
    @Override
    public void onSaveInstanceState(Bundle bundle){
        // The keys match those SetCurrentState reads back; the whole list is stored so a recreated
        // fragment can show it in onResume without fetching again.
        bundle.putSerializable("oSearchParameterCollection", oSearchParams);
        bundle.putSerializable("listOfListings", mListings);
        bundle.putInt("nPageNumber", nPageNumber);
        bundle.putInt("nPageCount", nPageCount);
        bundle.putBoolean("bAddHeader", bAddHeader);
        bundle.putInt("nHeaderSize", nHeaderSize);
        super.onSaveInstanceState(bundle);
    }
    private void SetCurrentState(Bundle savedInstance, Bundle passedIn){
        // Saved state takes priority over the arguments. The argument branch leaves mListings and
        // the page fields untouched, so callers reset paging through PullRefreshList.
        if(savedInstance != null){
            oSearchParams = (SearchParameterCollection) savedInstance.getSerializable("oSearchParameterCollection");
            mListings = (ArrayList<Listing>)savedInstance.getSerializable("listOfListings");
            nPageNumber = savedInstance.getInt("nPageNumber");
            nPageCount = savedInstance.getInt("nPageCount");
            bAddHeader = savedInstance.getBoolean("bAddHeader", true);
            nHeaderSize = savedInstance.getInt("nHeaderSize", 50);
        }
        else if(passedIn != null){
            oSearchParams = (SearchParameterCollection) passedIn.getSerializable("oSearchParameterCollection");
            // When the arguments carry no collection, an empty one is used so the load task gets
            // parameters.
            if(oSearchParams == null)
            {
                oSearchParams = new SearchParameterCollection();
            }
            bAddHeader = passedIn.getBoolean("bAddHeader", true);
            nHeaderSize = passedIn.getInt ("nHeaderSize", 50);
        }
    }
    private void SetUpObjects() {
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.dealer_primary,
                R.color.dealer_toolbar_text_color,
                R.color.dealer_primary,
                R.color.dealer_toolbar_text_color);
        if(bAddHeader) {
            // The spinner starts and rests at the converted header size and ends at twice that
            // value. For example, a conversion giving 75 yields 75, 75 and 150, which keeps the
            // spinner below the spacer header.
            int nOffset = Utils.ConvertPXtoDIP(getActivity(), nHeaderSize);
            mSwipeRefreshLayout.setProgressViewOffset(true, nOffset, nOffset);
            mSwipeRefreshLayout.setProgressViewEndTarget(true, nOffset*2);
        }
        // The list starts empty only when nothing was restored from the saved state; onResume then
        // sees no listings and loads again.
        if(mListings == null)
            mListings = new ArrayList<>();
        // Inflated once with no parent; populateListings adds it or removes it depending on
        // whether more records remain.
        mFooterView = getActivity().getLayoutInflater().inflate(R.layout.list_loading_view, null);
    }

    private void HandleError(ListingsHelper oHelper){
        if(getActivity() != null) {
            // Retry reruns the load for the same nPageNumber because nothing resets it; close
            // triggers the activity's back handling.
            oHelper.setAlertListener(new JSONHelperWrapper.AlertListener() {
                @Override
                public void onRetryAction() {
                    startAsyncTask();
                }

                @Override
                public void onCloseAction() {
                    getActivity().onBackPressed();
                }
            });
            oHelper.getErrorAlertDialog(getActivity()).show();
        }
    }
    @Override
    public  void startAsyncTask(){
        // A new task is created each time because an AsyncTask instance can only be executed once.
        oGetGlobalListingsTask = makeNewGetDealerListingsAsyncTask();
        oGetGlobalListingsTask.execute();
    }
    private GlobalListings makeNewGetDealerListingsAsyncTask() {
        GlobalListings oGlobalListings = new GlobalListings(getActivity(), pb,oSearchParams, Industry.CHARTER, ListingType.LISTING, EventType.CHARTER, String.valueOf(getPageCount(getActivity()))
                , String.valueOf(nPageNumber), Utils.GetCurrentCurrency(getActivity()), String.valueOf(getPhotoWidth(getActivity())), String.valueOf(getPhotoHeight(getActivity()) ) );
        oGlobalListings.setListener(globalListingsListener);
        return oGlobalListings;
    }
    private void SetCustomListeners() {

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch still reach the list, so scrolling and item
                // clicks keep working.
                if (oListener != null)
                    oListener.listViewTouched();
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The spacer header occupies position 0, so positions shift by one. With a header
                // and 10 items, position 3 maps to item 2, and position 0 (header) or 11 (footer)
                // fall outside 0..9 and are ignored.
                int nItem = position - (bAddHeader ? 1 : 0);
                if(nItem < 0 || nItem >= adapter.getCount())
                    return;
                Listing oListing = (Listing)adapter.getItem(nItem);
                if(oListener != null)
                    oListener.listingSelected(oListing);
            }
        });
        mListView.setOnScrollListener(oScrollListener);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PullRefreshList();
            }
        });
    }
    /**
     * The spinner is switched on by hand because this refresh is not started by a swipe gesture.
     */
    public void MenuRefreshList(){
        mSwipeRefreshLayout.setRefreshing(true);
        PullRefreshList();
    }
    /**
     * Passing null as the saved state forces the argument branch, so the new bundle's search
     * parameters take effect before reloading from page 1.
     */
    public void UpdateSearch(Bundle oBundle){
        SetCurrentState(null, oBundle);
        PullRefreshList();
    }
    /**
     * Reloads using the fragment's original arguments, discarding any search set through
     * UpdateSearch.
     */
    public void UpdateAdapter(){
        SetCurrentState(null, getArguments());
        PullRefreshList();
    }
    @Override
    public ListView getListView() {
        if (mListView != null)
            return mListView;
        else if (getView() != null)
            return (ListView) getView().findViewById(R.id.dynamic_list_view);
        else
            return null;
    }

    public void PullRefreshList()
    {
        // Page 1 makes populateListings replace the list rather than append to it. Setting nIndex
        // to -1 stops SetUpListView from restoring an old scroll position.
        nPageNumber = 1;
        nPageCount = Utils.GetCurrentListViewSize(getActivity()).nNumberPerPage;
        mPrevTotalItemCount = 0;
        mEmpty.setVisibility(View.GONE);
        nIndex = -1;
        if(mListView == null)
            mListView = getListView();
        pb.setVisibility(View.VISIBLE);
        pb.setAlpha(0f);
        pb.animate().alpha(1f).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
        // The load starts only after the list has faded out, so the list is already hidden when
        // the results arrive.
        mListView.animate().alpha(0f).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                mListView.setVisibility(View.GONE);
                startAsyncTask();
            }
        });
    }


    GlobalListings.GlobalListingsListener globalListingsListener = new GlobalListings.GlobalListingsListener()
    {
        @Override
        public void populateListings(ListingsHelper oHelper) {
            mListingsHelper = oHelper;
            mSwipeRefreshLayout.setRefreshing(false);
            //Check if its first page and decide what to do with list of listings
            if(nPageNumber < 2)
            {
                mListings = oHelper.lListings;
                oListener.listingsResults(oHelper.nTotalListings);
            }
            else
                mListings.addAll(oHelper.lListings);
            // The header count check keeps the spacer from being added again on later pages or
            // refreshes.
            if(bAddHeader && mListView.getHeaderViewsCount() == 0) {
                View oView = new View(getActivity());
                oView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.ConvertPXtoDIP(getActivity(), nHeaderSize)));
                getListView().addHeaderView(oView);
            }
            if(adapter != null)
                adapter.notifyDataSetChanged();

            // The footer is added only when more records exist and it is not already attached, and
            // it is removed once the helper reports no more records.
            if(mListingsHelper.bMoreRecords && mListView.getFooterViewsCount() <= 0)
                mListView.addFooterView(mFooterView);
            else if(!mListingsHelper.bMoreRecords)
                mListView.removeFooterView(mFooterView);
            pb.animate().alpha(0f).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pb.setVisibility(View.GONE);
                }
            });

            // A non-empty first page gets a fresh adapter and fades in from alpha 0. Later pages
            // rely on the earlier notifyDataSetChanged. An empty result disables pull-to-refresh
            // and shows the empty text while the list stays hidden.
            if(mListings.size() > 0 && nPageNumber == 1) {

                mListView.setVisibility(View.VISIBLE);
                mListView.setAlpha(0f);
                SetUpListView(true);
                mSwipeRefreshLayout.setEnabled(true);
                mEmpty.setVisibility(View.GONE);
            }
            else if(mListings.size() < 1){
                mSwipeRefreshLayout.setEnabled(false);
                mEmpty.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void handleError(ListingsHelper oHelper) {
            // Stops the spinner before the error dialog offers retry or close.
            mSwipeRefreshLayout.setRefreshing(false);
            HandleError(oHelper);
        }
    };

    public void showListView() {
        pb.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listings already held, restored or from an earlier load, are rebound without animation.
        // Otherwise the same fade-and-load as PullRefreshList runs, but without resetting the page
        // fields.
        if (mListings != null && mListings.size() > 0) {

            showListView();

            SetUpListView(false);
        }
        else
        {
            pb.setVisibility(View.VISIBLE);
            pb.setAlpha(0f);
            pb.animate().alpha(1f).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
            mListView.animate().alpha(0f).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mListView.setVisibility(View.GONE);
                    startAsyncTask();
                }
            });
        }
    }

    private ListingsAdapter.viewCardDetailButtonListener mDetailedButtonListener;
    BaseAdapter adapter;
    View mFooterView;
    /**
     * Detaches any old adapter, then builds one over mListings for the current list view size.
     * SMALL and MEDIUM use a one-pixel separator; LARGE and any other size use no divider and
     * receive the detail button listener. A saved scroll position is restored when nIndex is not
     * -1.
     */
    private void SetUpListView(boolean bAnimate) {
        ListViewSize oListViewSize = Utils.GetCurrentListViewSize(getActivity());
        ColorDrawable dp1 = new ColorDrawable(getActivity().getResources().getColor(R.color.line_seperator));
        if(mListView == null)
            mListView = getListView();
        if (mListView.getAdapter() != null) {
            mListView.setAdapter(null);
        }
        mDetailedButtonListener = new ListingsAdapter.viewCardDetailButtonListener() {
            @Override
            public void onViewDetailClick(Listing oListing) {
                // Header entries are not reported as selections.
                if (oListener != null && !oListing.isHeader()) {
                    oListener.listingSelected(oListing);
                }
            }
        };
        switch (oListViewSize) {

            case SMALL:
                adapter = new SmallAdapter(mListings, getActivity());
                mListView.setDivider(dp1);
                mListView.setDividerHeight(1);
                break;
            case MEDIUM:
                adapter = new MediumAdapter(mListings, getActivity());
                mListView.setDivider(dp1);
                mListView.setDividerHeight(1);
                break;
            case LARGE:
                adapter = new LargeAdapter(mListings, getActivity(), mDetailedButtonListener);
                mListView.setDivider(null);
                mListView.setDividerHeight(0);
                break;
            default:
                adapter = new LargeAdapter(mListings, getActivity(), mDetailedButtonListener);
                mListView.setDivider(null);
                mListView.setDividerHeight(0);
                break;
        }
        mListView.setAdapter(adapter);
        if(bAnimate) {
            mListView.animate().alpha(1f).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
        }

        if (nIndex != -1) {
            getListView().setSelectionFromTop(nIndex, nTop);
        }
    }


    @Override
    public boolean moreRecordsInList(){
        // Reports false until the first result has set mListingsHelper.
        return mListingsHelper != null ? mListingsHelper.bMoreRecords : false;
    }
    @Override
    public void onListViewScrolled(boolean bIsUp, boolean bIsDown) {
        // Scroll direction flags are passed straight on to the host.
        oListener.listViewScrolled(bIsUp, bIsDown);
    }
    /**
     * Callbacks the host activity receives for scrolling, touches, selections and the total result
     * count of a first-page load.
     */
    public interface CharterListingsFragmentListener {
        void listViewScrolled(boolean bIsUp, boolean bIsDown);
        void listingSelected(Listing oListing);
        void listingsResults(int nListings);
        void listViewTouched();
    }

}
