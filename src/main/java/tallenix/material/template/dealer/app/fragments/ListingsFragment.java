/*
 * Shows a paged list of listings fetched by a background task from the search parameters, with
 * section header rows, swipe-to-refresh, a sort and map button menu, a top ad and watch-list
 * toggles. A load starts in reloadListings or the scroll listener.
 * makeNewGetDealerListingsAsyncTask first writes location, sort and filter values into
 * oSearchParams. The task's callback, GlobalListingsListener, then merges the page into mListings,
 * rebuilds mHeaders, the spacer header and the loading footer, and finally binds the adapter
 * through setUpUI and SetUpListView. Paging state (nPageNumber, mPrevTotalItemCount,
 * updateListingsAfterLogin) is shared between these callbacks and the lifecycle methods. The host
 * activity must implement ListingsFragmentListener, and onCreateView must run before onResume
 * because it creates settings and topAdViewHelper.
 */
package tallenix.material.template.dealer.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.DrilldownActivity;
import tallenix.material.template.dealer.app.activities.ListingsMap;
import tallenix.material.template.dealer.app.activities.LoginActivity;
import tallenix.material.template.dealer.app.adapters.LargeAdapter;
import tallenix.material.template.dealer.app.adapters.ListingsAdapter;
import tallenix.material.template.dealer.app.adapters.MediumAdapter;
import tallenix.material.template.dealer.app.adapters.SmallAdapter;
import tallenix.material.template.dealer.app.asynctasks.GetGlobalListingsAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.GetTopAdAsyncTask;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.Header;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.SortOrder;
import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.data.WatchList;
import tallenix.material.template.dealer.app.datamodels.ListingsAPI.WatchList.WatchListAPIModel;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.material.template.dealer.app.dialogs.SortDialog;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.HeaderAction;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.floatingactionbutton.FloatingActionButton;
import tallenix.material.template.dealer.app.floatingactionbutton.FloatingActionsMenu;
import tallenix.material.template.dealer.app.helpers.DrillDownHelper;
import tallenix.material.template.dealer.app.helpers.FABHelper;
import tallenix.material.template.dealer.app.helpers.GeoLocationHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.helpers.SortOrderHelper;
import tallenix.material.template.dealer.app.helpers.TopAdViewHelper;
import tallenix.material.template.dealer.app.helpers.UserHelper;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.ListingsUtils;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

public class ListingsFragment extends GeneralTabChildFragment {
    /**
     * Fallback height for the blank spacer header and the refresh spinner offset when neither the
     * arguments nor the saved state give nHeaderSize; it is passed through Utils.ConvertPXtoDIP
     * before use.
     */
    private static final int DEFAULT_HEADER_SIZE = 50;
    /**
     * Request code used by GoToActivityForResult for the login screen; onActivityResult answers it
     * by resetting to page 1 and reloading, whatever the result code.
     */
    public static final int RELOAD_LISTING = 19;
    /**
     * A result with this request code carries nListingID and bOnWatchList and changes the watch
     * state of matching listings in the latest result.
     */
    public static final int UPDATE_LISTING = 20;
    private static final String DEFAULT_COUNTRY = "";
    private static final String DEFAULT_STATE = "";
    private static int FAB_TRAVEL;
    public static final String TAG = "ListingsFragment";
    /**
     * Built by addAdapterToListView as a Large, Medium or Small adapter over mListings; several
     * methods cast it to ListingsAdapter, so every adapter assigned here must be one.
     */
    BaseAdapter adapter;
    TextView mEmpty;
    ListView mListView;
    RelativeLayout mParentView;
    FloatingActionsMenu mFabMenu;
    FloatingActionButton mSortFAB;
    FloatingActionButton mMapFAB;
    SortOrderHelper oSortOrder;
    FABHelper oFABHelper;
    ProgressBar pb;
    SharedPreferences settings;
    SwipeRefreshLayout mSwipeRefreshLayout;
    View mFooterView;
    private DetailsWatchlistListener detailsWatchlistListener;
    /**
     * When true, a blank spacer view sits at list position 0, so ListView positions run one ahead
     * of adapter indexes; it defaults to true when the arguments or saved state omit it.
     */
    private boolean bAddHeader;
    /**
     * Listings with header rows mixed in by ListingsUtils; page 1 replaces it and later pages are
     * appended, and it is the list the adapter shows and the map button sends.
     */
    private ArrayList<Listing> mListings;
    /**
     * Rebuilt from mListings after every result and searched on each scroll to find the header
     * title for the current position.
     */
    private ArrayList<Header> mHeaders;
    private SearchParameterCollection oSearchParams;
    private Context context;
    /**
     * Set when returning from login; makes the next result replace mListings instead of appending
     * and makes SetUpListView update the existing adapter in place, which also clears the flag.
     */
    private boolean updateListingsAfterLogin;
    /**
     * Login state captured in SetUpObjects; onResume compares it with the current state to detect
     * a login that happened while the list was already loaded.
     */
    private boolean isInitiallyLoggedIn;
    /**
     * One-based page number of the most recent request; the scroll listener increments it,
     * refreshes reset it to 1 and onStop steps it back after cancelling a request.
     */
    private int nPageNumber = 1;
    /**
     * Page size from the current ListViewSize; it also sets the minimum total item count before
     * scrolling to the bottom requests another page.
     */
    private int nPageCount;
    private int nHeaderSize;
    /**
     * Total item count at the moment the last next-page request was sent; onScroll fires
     * repeatedly at the bottom, and this stops the same total from issuing a second request.
     */
    private int mPrevTotalItemCount = 0;
    /**
     * Saved first visible position, with -1 meaning nothing to restore; nTop is that row's pixel
     * offset, and both are filled in onPause.
     */
    private int nIndex = -1;
    private int nTop = 0;
    private boolean bFABShowing;
    private boolean bFABAnimated;
    private boolean bFABAnimationBusy;
    private Listing currentListing;
    /**
     * Current listings task; getAsyncTaskObject returns it so onStop and onDestroy can cancel it
     * while it is unfinished.
     */
    private GetGlobalListingsAsyncTask oGetDealerListings;
    private GetTopAdAsyncTask oTopAds;
    private GetTopAdAsyncTask.DoubleClickTopAdListener mDoubleClickTopAdListener =
            new GetTopAdAsyncTask.DoubleClickTopAdListener() {
                @Override
                public void populateTopAd(DoubleClickAdParent adParent) {
                    // A screen the user has left (popped, or under the next one) shows no ad:
                    // the wrapper is the next screen's now. Coming back resumes it, which asks
                    // for the ad again.
                    if (!isAdded())
                        return;
                    // The ad is shown only when the payload and its ad unit are present and
                    // TopAdViewHelper.shouldDisplayTopAd allows it from the preferences; otherwise
                    // the wrapper stays as it is.
                    if (adParent != null && adParent.doubleClickAdUnit != null && TopAdViewHelper.shouldDisplayTopAd(settings)) {
                        // Kept together with topAdView so checkTopAdStatus and
                        // onConfigurationChanged can reload this ad rather than requesting a new
                        // one; it is never null while topAdView is set.
                        topAdParent = adParent;
                        TopAdViewHelper topAdView = new TopAdViewHelper(context);
                        ListingsFragment.this.topAdView = topAdView.loadTopAdView(topAdParent, topAdWrapper, settings);
                        topAdView.setUpAdViewDismissListener(ListingsFragment.this.topAdView, topAdWrapper, settings);
                    }
                }
            };
    private ListingsAdapter.viewCardWatchListButtonListener mWatchListener;
    private ListingsAdapter.viewCardDetailButtonListener mDetailedButtonListener;
    private ImageView watchButton;
    private ProgressBar watchProgressBar;
    GetGlobalListingsAsyncTask.GlobalListingsListener GlobalListingsListener =
            new GetGlobalListingsAsyncTask.GlobalListingsListener() {
                @Override
                public void populateListings(ListingsHelper listings) {
                    // Stored first because setUpFooterView and the scroll listener read
                    // bMoreRecords from it; setUpListings must run before setUpHeaderWrapper,
                    // which derives headers from the merged mListings, and setUpUI comes last to
                    // reveal the list.
                    mListingsHelper = listings;
                    mSwipeRefreshLayout.setRefreshing(false);
                    setUpListings(mListingsHelper);
                    setUpHeaderWrapper();
                    setUpHeaderView();
                    setUpFooterView();
                    setUpPB();
                    setUpUI();
                }

                @Override
                public void handleError(ListingsHelper listings) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    setUpPB();
                    listings.setAlertListener(new JSONHelperWrapper.AlertListener() {
                        @Override
                        public void onRetryAction() {
                            reloadListings();
                        }

                        @Override
                        public void onCloseAction() {
                        }
                    });
                    listings.getErrorAlertDialog(getActivity()).show();
                }
            };
    private ListingsFragmentListener oListener;
    /**
     * Drives infinite scrolling and reports the scroll direction and current section title to the
     * host activity and to a GeneralTabFragment parent.
     */
    private AbsListView.OnScrollListener oScrollListener = new AbsListView.OnScrollListener() {
        boolean bExternalHeaderShowing = false;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        // Returns the first header, in list order, whose isHeaderFor accepts the position; returns
        // null for an empty list or when no header claims it.
        public Header getHeaderResponsibleForPosition(int position, ArrayList<Header> lHeaders) {
            if (lHeaders.size() > 0) {
                for (int i = 0; i < lHeaders.size(); i++) {
                    Header oHeader = lHeaders.get(i);
                    if (oHeader.isHeaderFor(position)) {
                        String sTitle = lHeaders.get(i).title;
                        if (sTitle.equalsIgnoreCase("general")) {
                            return lHeaders.get(i);
                        } else {
                            return lHeaders.get(i);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            tiggerExteneralHeaderListeners(firstVisibleItem);
            // check if at bottom
            loadMoreListingsIfNeeded(firstVisibleItem, visibleItemCount, totalItemCount);

            // external views scrolling
            triggerExternalScrollListeners(firstVisibleItem);
            mLastFirstVisibleItem = firstVisibleItem;
        }

        // Acts only when the first visible item differs from the previous callback; in either
        // direction it looks up the header for firstVisibleItem - 1, so moving from 4 to 5 checks
        // position 4. A header found is sent as an ADD action with its title; oListener is used
        // unguarded, so the host set in onAttach must be present.
        private void tiggerExteneralHeaderListeners(int firstVisibleItem) {
            Header oHeader = null;
            boolean bHeaderChanged = false;

            HeaderAction oAction = HeaderAction.NOTHING;

            if (mHeaders != null && mHeaders.size() > 0) {
                int nHeaderPosition = firstVisibleItem;
                if ((mLastFirstVisibleItem) < firstVisibleItem) {
                    // #BottomToTop
                    // decrement position by (1) scroll down
                    nHeaderPosition = firstVisibleItem - 1;
                    bHeaderChanged = true;
                    log("going down! - firstVisibleItem*: " + firstVisibleItem);
                }

                if (mLastFirstVisibleItem > firstVisibleItem) {
                    // #TopToBottom
                    // decrement position by (1) scroll up
                    log("going up! - firstVisibleItem: " + firstVisibleItem);
                    nHeaderPosition = firstVisibleItem - 1;
                    bHeaderChanged = true;
                }

                if (bHeaderChanged) {
                    oHeader = getHeaderResponsibleForPosition(nHeaderPosition, mHeaders);
                }

                if (oHeader != null) {
                    String sTitle = oHeader.title;
                    oAction = HeaderAction.ADD;
                    oListener.headerAction(oAction, sTitle);

                    if (getParentFragment() != null && getParentFragment() instanceof GeneralTabFragment) {
                        ((GeneralTabFragment) getParentFragment()).headerAction(oAction, sTitle);
                    }
                }

            }
        }

        // Fires on every onScroll; a larger first visible item means scrolling down and a smaller
        // one means up, and both flags are false when the position is unchanged.
        private void triggerExternalScrollListeners(int firstVisibleItem) {
            // #BottomUp         // firstVisibleItem > mLastFirstVisibleItem
            boolean bScrollingDown = false;
            // #TopDown           // firstVisibleItem < mLastFirstVisibleItem
            boolean bScrollingUp = false;

            if (mLastFirstVisibleItem < firstVisibleItem) {
                // #BottomToTop
                // going down!
                bScrollingDown = true;
            }
            if (mLastFirstVisibleItem > firstVisibleItem) {
                // #TopToBottom
                // going up!
                bScrollingDown = false;
                bScrollingUp = true;
            }
            oListener.listViewScrolled(bScrollingUp, bScrollingDown);

            if (getParentFragment() != null && getParentFragment() instanceof GeneralTabFragment) {
                ((GeneralTabFragment) getParentFragment()).listViewScrolled(bScrollingUp, bScrollingDown);
            }
        }

        // Example: nPageCount 20, first 15, visible 6, total 21, so 21 >= 21 and 21 >= 20, and a
        // request goes out if 21 differs from the previous total. The second test keeps a short
        // list from paging. The total includes the spacer and footer views.
        private void loadMoreListingsIfNeeded(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            final boolean loadMore =
                    firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount >= nPageCount;
            if (loadMore) {
                if (totalItemCount != mPrevTotalItemCount) {
                    // No request once the latest result reports no more records;
                    // mPrevTotalItemCount is recorded before the request so later callbacks at the
                    // same total do nothing.
                    if (mListingsHelper.bMoreRecords) {
                        mPrevTotalItemCount = totalItemCount;
                        nPageNumber++;
                        oGetDealerListings = makeNewGetDealerListingsAsyncTask();
                        // Runs without the list fade; with nPageNumber now 2 or more, the result
                        // is appended unless a login refresh is pending.
                        oGetDealerListings.execute();
                    }
                }
            }
        }
    };
    private DoubleClickAdParent topAdParent;
    /**
     * Found in the activity's layout, not the fragment's, so the ad container is shared with other
     * screens and is emptied in GatherViews.
     */
    private RelativeLayout topAdWrapper;
    private RelativeLayout adWrapper;
    private PublisherAdView topAdView;
    private TopAdViewHelper topAdViewHelper;
    /**
     * First visible position from the previous onScroll; it starts at 0.
     */
    private int mLastFirstVisibleItem;
    /**
     * Latest task result; bMoreRecords, sIndustry and lListings are read from it after it arrives.
     */
    private ListingsHelper mListingsHelper;


    /**
     * SetCurrentState reads oSearchParameterCollection, bAddHeader and nHeaderSize from these
     * arguments.
     */
    public static ListingsFragment newInstance(Bundle args) {
        ListingsFragment fragment =
                new ListingsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == RELOAD_LISTING) {
            // if the user has logged in
            updateListingsAfterLogin = true;
            nPageNumber = 1;
            nIndex = -1;
            reloadListings();
            mListView.smoothScrollToPosition(0);
        }
        // updates the watchlist state of a single listing
        else if (requestCode == UPDATE_LISTING) {
            // Both extras must be present; otherwise the result is ignored.
            if (data.hasExtra("nListingID") && data.hasExtra("bOnWatchList")) {
                updateListing(data.getIntExtra("nListingID", 0), data.getBooleanExtra("bOnWatchList", false));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            oListener = (ListingsFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement the ListsFragmentListener");
        }
        // Adding Analytics
        AnalyticsHelper.setCurrentScreen(getActivity(), "Listing List");
        AnalyticsHelper.logView(AnalyticsViewType.LISTING_LIST);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Builds the fragment's view and sets up its state, listeners and FAB menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: views are gathered first, SetCurrentState fills bAddHeader, nHeaderSize
        // and oSearchParams before SetUpObjects reads them, and SetUpFabMenu needs oFABHelper from
        // SetUpObjects.
        View oView = GatherViews(inflater, container);
        SetCurrentState(savedInstanceState, getArguments());
        SetUpObjects();
        SetCustomListeners();
        SetUpFabMenu();

        // Mode 0 is Context.MODE_PRIVATE; settings and topAdViewHelper must exist before onResume
        // calls checkTopAdStatus.
        settings = context.getSharedPreferences(Utils.PREFERENCE_NAME, 0);
        topAdViewHelper = new TopAdViewHelper(context);

        return oView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getAsyncTaskObject() != null && getAsyncTaskObject().getStatus() != AsyncTask.Status.FINISHED)
            getAsyncTaskObject().cancel(true);
        Log.d("ListingFrag", "onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getAsyncTaskObject() != null && getAsyncTaskObject().getStatus() != AsyncTask.Status.FINISHED) {
            getAsyncTaskObject().cancel(true);
            // The unfinished page is requested again by the scroll listener after the user returns.
            if (nPageNumber > 1) {
                nPageNumber--;
                mPrevTotalItemCount = 0;
            }
        }
        Log.d("ListingFrag", "onStop");

    }

    /**
     * if we need to restore previous state settings
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("oSearchParameterCollection", oSearchParams);
        outState.putSerializable("listOfListings", mListings);
        outState.putInt("nPageNumber", nPageNumber);
        outState.putInt("nPageCount", nPageCount);
        outState.putBoolean("bAddHeader", bAddHeader);
        outState.putInt("nHeaderSize", nHeaderSize);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        setCurrentIndex();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkTopAdStatus();
        if (mListings != null && mListings.size() > 0) {
            if (!isInitiallyLoggedIn) {
                // if the user login status is now logged in
                if (UserUtils.isUserLoggedIn(context)) {
                    updateListingsAfterLogin = true;
                    // when the user loggs in after onCreate() is done we will not update the listings until they change the search options.
                    // it needs to be called otherwise we will not know their watchlist settings.
                    nPageNumber = 1;
                    reloadListings();
                    mListView.smoothScrollToPosition(0);
                    isInitiallyLoggedIn = true;
                }
                else {
                    showListView();
                    // Rebuilds the adapter and restores nIndex and nTop without the fade-in.
                    SetUpListView(false);
                }
            }
            else {
                showListView();
                SetUpListView(false);
            }
        }
        else {
            reloadListings();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
            if (topAdView != null) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
            }
        }
    }

    /**
     * Handed to the host with each selected listing so a details screen can report watch changes
     * back; every entry in mListings with that ID is updated, not just the first.
     */
    private DetailsWatchlistListener getDetailsWatchlistListener() {
        return new DetailsWatchlistListener() {
            @Override
            public void updateListing(int nID, boolean bOnWatchList) {
                for (int i = 0; i < mListings.size(); i++) {
                    Listing oListing = mListings.get(i);
                    if (nID == oListing.ListingID) {
                        oListing.setOnWatchList(bOnWatchList);
                    }
                }
            }
        };
    }

    /**
     * Updates entries in the latest task result only; no notifyDataSetChanged call is made here.
     */
    private void updateListing(int nID, Boolean isOnWatchList) {
        for (int i = 0; i < mListingsHelper.lListings.size(); i++) {
            Listing oListing = mListingsHelper.lListings.get(i);
            if (nID == oListing.ListingID) {
                oListing.setOnWatchList(isOnWatchList);
            }
        }
    }

    /**
     * gather references of views
     */
    private View GatherViews(LayoutInflater inflater, ViewGroup container) {
        // topAdWrapper is looked up in the activity and emptied so an ad left by another screen is
        // not shown here; the activity's layout must contain it.
        View oView = inflater.inflate(R.layout.fragment_listings, container, false);

        mParentView = (RelativeLayout) oView.findViewById(R.id.parent);
        mListView = (ListView) oView.findViewById(R.id.dynamic_list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) oView.findViewById(R.id.swiperefresh);
        mEmpty = (TextView) oView.findViewById(R.id.empty);
        pb = (ProgressBar) oView.findViewById(R.id.pb);
        mFabMenu = (FloatingActionsMenu) oView.findViewById(R.id.fab_menu);
        mSortFAB = (FloatingActionButton) oView.findViewById(R.id.fab_sort);
        mMapFAB = (FloatingActionButton) oView.findViewById(R.id.fab_map);
        topAdWrapper = (RelativeLayout) this.getActivity().findViewById(R.id.topAdWrapper);
        topAdWrapper.removeAllViews();
        hideDrillDownAd();
        return oView;
    }

    /**
     * The activity's other ad container is hidden only when the host is a DrilldownActivity.
     */
    private void hideDrillDownAd() {
        adWrapper = (RelativeLayout) this.getActivity().findViewById(R.id.doubleClickWrapper);
        if (this.getActivity() instanceof DrilldownActivity) {
            if (adWrapper != null) {
                adWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the fade once per FABHelper: after the flag is set, later calls do nothing.
     */
    public void AnimateFAB() {
        // if the FAB is not animated
        if (!oFABHelper.bAnimatedFAB) {
            mFabMenu.setVisibility(View.VISIBLE);
            mFabMenu.setAlpha(0);
            mFabMenu.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null).start();
            oFABHelper.bAnimatedFAB = true;
        }
    }

    /**
     * Sets the spinner itself because this path does not come from a swipe gesture; the sort
     * dialog uses it after the sort changes.
     */
    public void MenuRefreshList() {
        mSwipeRefreshLayout.setRefreshing(true);
        PullRefreshList();
    }

    public void UpdateSearch(Bundle oArguments) {
        // refresh the list starting at page 1
        SetCurrentState(null, oArguments);
        PullRefreshList();
    }

    /**
     * reset data and make new request to get listing from secondary thread
     */
    public void PullRefreshList() {
        nPageNumber = 1;
        ListViewSize oLayout = Utils.GetCurrentListViewSize(getActivity());
        nPageCount = oLayout.nNumberPerPage;
        mPrevTotalItemCount = 0;
        mEmpty.setVisibility(View.GONE);
        nIndex = -1;
        if (mListView == null)
            mListView = getListView();
        reloadListings();
    }

    /**
     * Same as UpdateSearch but with the fragment's own arguments, re-reading page size and header
     * settings.
     */
    public void UpdateAdapter() {
        SetCurrentState(null, getArguments());
        PullRefreshList();
    }

    /**
     * Returns null only when there is no cached list and no view yet.
     */
    public ListView getListView() {
        if (mListView != null)
            return mListView;
        if (getView() != null)
            return (ListView) getView().findViewById(R.id.dynamic_list_view);
        return null;
    }


    /**
     * setup tasks such as setting and removing click listeners etc.
     */
    private void SetCustomListeners() {

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (oListener != null)
                    oListener.listViewTouched();
                // Returning false leaves the touch to the list, so scrolling and clicks still
                // work.
                return false;
            }
        });

        detailsWatchlistListener = getDetailsWatchlistListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                // With the spacer header, ListView positions are one ahead of adapter indexes;
                // tapping position 3 opens adapter item 2. The spacer (index -1) and the footer
                // (index equal to the count) are ignored, and header rows are never opened.
                int nAdapterPosition = bAddHeader ? position - 1 : position;
                if (nAdapterPosition < 0 || nAdapterPosition >= adapter.getCount())
                    return;
                Listing oListing = (Listing) adapter.getItem(nAdapterPosition);
                if (oListener != null) {
                    if (!oListing.isHeader()) {
                        oListener.listingSelected(oListing, true, detailsWatchlistListener);
                    }
                }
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
     * Saved state takes priority over arguments; with neither, the fields keep their values. Only
     * the arguments path recomputes nPageCount from the current layout, and missing search
     * parameters become an empty collection.
     */
    private void SetCurrentState(Bundle oSavedInstanceState, Bundle oArguments) {

        if (oSavedInstanceState != null) {
            oSearchParams = (SearchParameterCollection) oSavedInstanceState.getSerializable("oSearchParameterCollection");
            mListings = (ArrayList<Listing>) oSavedInstanceState.getSerializable("listOfListings");
            nPageNumber = oSavedInstanceState.getInt("nPageNumber");
            nPageCount = oSavedInstanceState.getInt("nPageCount");
            bAddHeader = oSavedInstanceState.getBoolean("bAddHeader", true);
            nHeaderSize = oSavedInstanceState.getInt("nHeaderSize", DEFAULT_HEADER_SIZE);
        }

        else if (oArguments != null) {
            oSearchParams = (SearchParameterCollection) oArguments.getSerializable("oSearchParameterCollection");
            if (oSearchParams == null) {
                oSearchParams = new SearchParameterCollection();
            }

            ListViewSize oLayout = Utils.GetCurrentListViewSize(getActivity());
            nPageCount = oLayout.nNumberPerPage;

            bAddHeader = oArguments.getBoolean("bAddHeader", true);
            nHeaderSize = oArguments.getInt("nHeaderSize", DEFAULT_HEADER_SIZE);
        }
    }

    /**
     * setup listview object
     */
    private void SetUpListView(boolean alpha) {
        // Three cases: with no adapter one is created; after a login refresh the existing adapter
        // gets the new list and the scroll and paging guards reset; otherwise the adapter is
        // dropped and rebuilt, which picks up a changed list size.
        if (mListView == null) {
            mListView = getListView();
        }
        mDetailedButtonListener = new ListingsAdapter.viewCardDetailButtonListener() {
            @Override
            public void onViewDetailClick(Listing oListing) {
                if (oListener != null) {
                    if (!oListing.isHeader()) {
                        oListener.listingSelected(oListing, true, detailsWatchlistListener);
                    }
                }
            }
        };
        if (mListView.getAdapter() != null) {
            if (updateListingsAfterLogin) {
                updateListingsAfterLogin = false; // Resets flag
                nIndex = -1;
                // updates view with watchlist listings for the app
                ((ListingsAdapter) adapter).updateListings(mListings);
                // Cleared so the infinite scroll can fire at the new total.
                mPrevTotalItemCount = 0; // Resets infiniteScrollListener
            }
            else {
                mListView.setAdapter(null);
                addAdapterToListView();
            }
        }
        else {
            addAdapterToListView();
        }
        if (alpha) {
            mListView.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION)
                    .setListener(null);
        }
        // Restores the position saved in onPause; -1 means it was reset by a refresh or never
        // saved.
        if (nIndex != -1)
            getListView().setSelectionFromTop(nIndex, nTop);

        AnimateFAB();
    }

    /**
     * The pixel offset of the first child lets setSelectionFromTop return to the exact spot, not
     * only the same row; it is 0 when no row is shown.
     */
    private void setCurrentIndex() {
        nIndex = getListView().getFirstVisiblePosition();
        View oItem = getListView().getChildAt(0);
        nTop = (oItem == null) ? 0 : oItem.getTop();
    }

    private void addAdapterToListView() {
        // Large rows get no divider and are the only ones given the detail button listener; medium
        // and small rows get a one-pixel separator line. Any other size falls back to large.
        ListViewSize oLayout = Utils.GetCurrentListViewSize(getActivity());
        ColorDrawable oColor = new ColorDrawable(getActivity().getResources().getColor(R.color.line_seperator));
        // set adapter, divider, and size
        switch (oLayout) {
            case LARGE:
                adapter = new LargeAdapter(mListings, getActivity(), mDetailedButtonListener, mWatchListener, false);
                mListView.setDivider(null);
                mListView.setDividerHeight(0);
                break;
            case MEDIUM:
                adapter = new MediumAdapter(mListings, getActivity(), mWatchListener, false);
                mListView.setDivider(oColor);
                mListView.setDividerHeight(1);
                break;
            case SMALL:
                adapter = new SmallAdapter(mListings, getActivity(), mWatchListener, false);
                mListView.setDivider(oColor);
                mListView.setDividerHeight(1);
                break;
            default:
                adapter = new LargeAdapter(mListings, getActivity(), mDetailedButtonListener, mWatchListener, false);
                mListView.setDivider(null);
                mListView.setDividerHeight(0);
                break;
        }
        mListView.setAdapter(adapter);
    }

    /**
     * The spinner offsets are derived from the header height, and the end target is twice the
     * start; an offset of n places the resting spinner at 2n.
     */
    private void SetUpObjects() {
        isInitiallyLoggedIn = UserUtils.isUserLoggedIn(context);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.dealer_primary, R.color.dealer_toolbar_text_color,
                R.color.dealer_primary, R.color.dealer_toolbar_text_color);
        // if the page needs to have a custom header offset
        if (bAddHeader) {
            int nOffset = Utils.ConvertPXtoDIP(getActivity(), nHeaderSize);
            mSwipeRefreshLayout.setProgressViewOffset(true, nOffset, nOffset);
            mSwipeRefreshLayout.setProgressViewEndTarget(true, nOffset * 2);
        }
        // Starts with an empty list; the footer view is inflated once here and reused for every
        // page, and the sort helper is keyed on the event type parameter.
        mListings = new ArrayList<Listing>();
        mFooterView = getActivity().getLayoutInflater().inflate(R.layout.list_loading_view, null);
        oSortOrder = new SortOrderHelper(getActivity(), (oSearchParams.get(DetailedSearchParameters.EVENTTYPE)), false);
        oFABHelper = new FABHelper(getActivity());
    }

    private void SetUpFabMenu() {
        // The map screen receives mListings as it stands, header rows included.
        mMapFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ListingsMap.class);
                Bundle extras = new Bundle();
                extras.putSerializable("lListings", (ArrayList<Listing>) mListings);
                extras.putSerializable("sTitle", "");
                intent.putExtras(extras);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        mSortFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the dialog updates the sort, MenuRefreshList reloads page 1, and
                // setUpSortParams writes the new order into the request.
                new SortDialog(getActivity(), oSortOrder, new SortDialog.SortOrderListener() {
                    @Override
                    public void onUpdate() {
                        MenuRefreshList();
                    }
                }).show();

            }
        });
        mSortFAB.setTitle(getString(R.string.sortby));
        mMapFAB.setTitle(getString(R.string.show_on_map));
        oFABHelper.setFABMenu(mFabMenu);
    }

    /**
     * The progress bar becomes GONE only when the fade-out ends, so it stays in the layout during
     * the animation.
     */
    private void setUpPB() {
        pb.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pb.setVisibility(View.GONE);
            }
        });
    }

    private void setUpUI() {
        // if there are items and this is the first page, or were in the proccess of updating listing after a logged in step.
        if (((mListings.size() > 0) && (nPageNumber == 1)) || ((nPageNumber > 1) && (updateListingsAfterLogin))) {
            mListView.setVisibility(View.VISIBLE);
            mListView.setAlpha(0);
            SetUpListView(true);
            mSwipeRefreshLayout.setEnabled(true);
            mEmpty.setVisibility(View.GONE);
            if (mFooterView.getVisibility() == View.VISIBLE) {

            }
        }
        else if (mListings.size() < 1) {
            mSwipeRefreshLayout.setEnabled(false);
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The footer is added only once, checked through the footer count, while more records exist,
     * and it is removed when the last page arrives.
     */
    private void setUpFooterView() {
        if (mListingsHelper.bMoreRecords && mListView.getFooterViewsCount() <= 0) {
            mListView.addFooterView(mFooterView);
        }
        else if (!mListingsHelper.bMoreRecords) {
            mListView.removeFooterView(mFooterView);
        }
    }

    private void setUpHeaderView() {
        // Adds the spacer once, so list content starts below the header area of height
        // nHeaderSize.
        if (bAddHeader && mListView.getHeaderViewsCount() == 0) {
            View headerView = new View(getActivity());
            headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.ConvertPXtoDIP(getActivity(), nHeaderSize)));
            getListView().addHeaderView(headerView);
        }
    }

    /**
     * Creates a new watch-button listener for each result, then merges the page. Later pages are
     * appended, headers are recomputed over the whole list and the adapter is updated. Page 1, or
     * a login refresh, replaces the list, reports the total to the host and adds headers.
     */
    private void setUpListings(ListingsHelper oListingsHelper) {

        mWatchListener = new ListingsAdapter.viewCardWatchListButtonListener() {
            @Override
            public void onViewWatchListClick(final int position, final ImageView ivWatchListView, final ProgressBar pbWatchView, final boolean isOnWatchList) {
                // The position is an adapter index from the row and therefore counts header rows.
                currentListing = getListingFromListViewByPosition(position);
                final Listing oCurrentListing = currentListing;
                if (getViewByPosition(position) != null) {
                    watchButton = ivWatchListView;
                    watchProgressBar = pbWatchView;

                    if (watchButton != null && watchProgressBar != null) {
                        // A logged-in user sees a spinner while the request runs; a logged-out
                        // user is sent to login, whose result reloads the list through
                        // RELOAD_LISTING.
                        if (UserUtils.isUserLoggedIn(context)) {
                            watchButton.setVisibility(View.GONE);
                            watchProgressBar.setVisibility(View.VISIBLE);
                            final User oUser = UserUtils.GetUser(context);
                            WatchListAPIModel oWatchList = new WatchListAPIModel();

                            oWatchList.setAttachment(false);
                            oWatchList.setListingID(currentListing.ListingID);
                            oWatchList.setUserAuthID(String.valueOf(oUser.GetAuthIDByIndustry(Industry.GetEnumIndustryByString(mListingsHelper.sIndustry))));
                            oWatchList.setUserAuthIDHash(oUser.sUserAuthIDHash);
                            // The action is the listing's current watch state, and success flips
                            // it afterwards.
                            oWatchList.setAction(currentListing.isOnWatchList());
                            oWatchList.setIndustry(mListingsHelper.sIndustry);

                            WatchList oWatchListObj = new WatchList();
                            oWatchListObj.watchAsyncTask(oWatchList, context);
                            oWatchListObj.execute();
                            oWatchListObj.setHandler(new WatchList.WatchListListener() {
                                @Override
                                public void watchTaskSuccessful(UserHelper response) {
                                    // The icon comes from the state before the flip: a listing
                                    // that was on the watch list gets the plain icon, and one that
                                    // was not gets the added icon.
                                    ivWatchListView.setImageResource(oCurrentListing.isOnWatchList() ? R.drawable.watchlist : R.drawable.watchlist_added);
                                    ivWatchListView.setVisibility(View.VISIBLE);
                                    pbWatchView.setVisibility(View.GONE);
                                    oCurrentListing.setOnWatchList(!oCurrentListing.isOnWatchList());
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void watchTaskUnsuccessful(UserHelper response) {
                                    // The button is restored even when the fragment is detached;
                                    // the dialog is skipped then because there is no activity to
                                    // show it.
                                    ivWatchListView.setVisibility(View.VISIBLE);
                                    pbWatchView.setVisibility(View.GONE);
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    final AlertDialog alertDialog;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomErrorAlert);
                                    alertDialog = builder.create();
                                    alertDialog.setMessage("Error with Watchlist. Please try again.");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                }
                            });
                        }
                        else {
                            openLoginView();
                        }
                    }
                }
            }
        };

        //Adding in Listings to listings array
        if (nPageNumber >= 2 && !updateListingsAfterLogin) {
            mListings.addAll(oListingsHelper.lListings);
            // The merged list is passed through ListingsUtils.updateHeaders as a whole, not only
            // the new page.
            mListings = ListingsUtils.updateHeaders(getActivity(), mListings);
            // checks to see if the adapter has already been assigned
            if (adapter != null) {
                // updates view without watchlist listings for search pages
                ((ListingsAdapter) adapter).updateListings(mListings);
            }
        }
        else {
            mListings = oListingsHelper.lListings;
            // The total is reported to the host only on a replacing load, not for appended pages.
            oListener.listingsResults(oListingsHelper.nTotalListings);
            mListings = ListingsUtils.addHeaders(getActivity(), mListings);
        }
    }

    private void setUpHeaderWrapper() {
        // will overwrite all headers when a list in updates, with all listings
        // mergers will not be performed here for a standard search
        mHeaders = ListingsUtils.getArrayListOfHeaders(mListings);
        if (mHeaders.size() > 0 && nPageNumber < 2) {
            oListener.headerAction(HeaderAction.ADD, mHeaders.get(0).title);
            if (getParentFragment() != null && getParentFragment() instanceof GeneralTabFragment) {
                ((GeneralTabFragment) getParentFragment()).headerAction(HeaderAction.ADD, mHeaders.get(0).title);
            }
        }
    }

    private void setUpGeoCoordinates() {
        GeoLocationHelper geoLocationHelper = new GeoLocationHelper(getActivity());

        // Coordinates are added only when both values pass the numeric check.
        if (Validation.isValidNumeric(geoLocationHelper.getLongitude()) &&
                Validation.isValidNumeric(geoLocationHelper.getLatitude())) {

            oSearchParams.add(DetailedSearchParameters.LONGITUDE, geoLocationHelper.getLongitude());
            oSearchParams.add(DetailedSearchParameters.LATITUDE, geoLocationHelper.getLatitude());
        }
    }

    /**
     * Sort values come from the sort helper, or from defaults when it does not exist yet.
     */
    private void setUpSortParams() {
        oSearchParams.add(DetailedSearchParameters.sHeaderSortOrder, getSortDirection());
        oSearchParams.add(DetailedSearchParameters.sHeaderSort, getSortOrder().getEnglishValue());

    }

    private void setUpGlobalListingParams() {
        // Copies manufacturer, model, model group and category into the filter keys on every
        // request, adds the user's auth ID for the industry when logged in, and falls back to a
        // base category.
        oSearchParams.add(DetailedSearchParameters.SMANUFACTURERFILTER, oSearchParams.get(DetailedSearchParameters.MANUFACTURER));
        oSearchParams.add(DetailedSearchParameters.SMODELFILTER, oSearchParams.get(DetailedSearchParameters.MODEL));
        oSearchParams.add(DetailedSearchParameters.SMODELGROUPFILTER, oSearchParams.get(DetailedSearchParameters.MODELGROUP));
        oSearchParams.add(DetailedSearchParameters.SCATEGORYFILTER, oSearchParams.get(DetailedSearchParameters.CATEGORYID));

        if (UserUtils.isUserLoggedIn(context)) {
            Industry industry = Industry.GetEnumIndustryByString(oSearchParams.get(DetailedSearchParameters.INDUSTRY));
            oSearchParams.add(DetailedSearchParameters.SUSERAUTHID, UserUtils.GetUser(context).GetAuthIDByIndustry(industry));
        }

        // Falls back to the industry's base category when none is set.
        if (Utils.isNullOrEmpty(oSearchParams.get(DetailedSearchParameters.BASECATEGORYID)) &&
                !Utils.isNullOrEmpty(oSearchParams.get(DetailedSearchParameters.INDUSTRY))) {
            Industry oIndustry = Industry.GetEnumIndustryByString(oSearchParams.get(DetailedSearchParameters.INDUSTRY));
            oSearchParams.add(DetailedSearchParameters.BASECATEGORYID, MMMeBaseCategory.getBaseCatByIndustry(oIndustry, false).valueToString());
        }
    }

    private Listing getListingFromListViewByPosition(int position) {
        // Indexes the adapter's own list, so header rows count toward the position.
        return (Listing) ((ListingsAdapter) adapter).getmListings().get(position);
    }

    private View getViewByPosition(int position) {
        // Visible positions map to a child by offset; for example, with the first visible item at
        // 10, position 12 is child 2. Positions outside the visible range get a view built by the
        // adapter.
        final int firstListItemPosition = mListView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition();
        if (position < firstListItemPosition || position > lastListItemPosition) {
            return mListView.getAdapter().getView(position, mListView.getChildAt(position), mListView);
        }
        final int childIndex = position - firstListItemPosition;
        return mListView.getChildAt(childIndex);
    }

    /**
     * Falls back to defaults before SetUpObjects creates the sort helper.
     */
    public SortOrder getSortOrder() {
        return (oSortOrder != null) ? oSortOrder.getLastSortBy(SortOrderHelper.DEFAULT_SORT_BY) : SortOrderHelper.getDefaultSortOrder(getActivity());
    }

    public String getSortDirection() {
        return (oSortOrder != null) ? oSortOrder.getLastSortDirection(SortOrderHelper.DEFAULT_SORT_DIRECTION.getEnglishValue()) : SortOrderHelper.DEFAULT_SORT_DIRECTION.getEnglishValue();
    }

    public void showListView() {
        pb.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void log(String sMSG) {
        Log.i(TAG, sMSG);
    }

    private void reloadListings() {
        // The progress bar fades in and the list fades out; the task starts only when the fade
        // ends, so the list is GONE while loading, and it uses the current nPageNumber.
        if (!mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(true);
        pb.setVisibility(View.VISIBLE);
        pb.setAlpha(0);
        pb.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
        mListView.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mListView.setVisibility(View.GONE);
                oGetDealerListings = makeNewGetDealerListingsAsyncTask();
                oGetDealerListings.execute();
            }
        });
    }

    private void openLoginView() {
        LoginActivity activity = new LoginActivity();
        Intent intent = new Intent(context, activity.getClass());
        Bundle oArguments = new Bundle();
        // The flag tells the login screen it was opened from this list, and the result returns
        // with RELOAD_LISTING.
        oArguments.putBoolean("onListView_Login", true);
        GoToActivityForResult(intent, oArguments);
    }

    public void GoToActivityForResult(Intent oIntent, Bundle oArguments) {
        if (null != oArguments) {
            oIntent.putExtras(oArguments);
        }

        // Every activity started through this method reports back as RELOAD_LISTING, so its return
        // reloads page 1.
        startActivityForResult(oIntent, RELOAD_LISTING);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void checkTopAdStatus() {
        // A loaded ad is reattached; otherwise a new ad task starts, passing the current
        // topAdParent, which is null before the first ad.
        if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
            // reloads previously loaded Top Ad
            if (topAdView != null && topAdParent.isDidAdLoad()) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
            }
            // loads a new Top Ad
            else {
                oTopAds = makeNewGetTopAdAsyncTask();
                oTopAds.execute();
            }
        }
    }

    @Override
    public DrillDownHelper getNextChild(DrillDownObject oPreviousSelection, Activity oActivity) {
        return null;
    }

    @Override
    public void loadNewChild(DrillDownObject oLastOjbect, Boolean initialLoad) {

    }

    @Override
    public AsyncTask getAsyncTaskObject() {
        return oGetDealerListings;
    }

    /**
     * Each call rewrites location, sort and filter values in oSearchParams before building the
     * task, so every page request, refresh or retry sends the latest values; page size, page
     * number and photo size are sent as strings.
     */
    private GetGlobalListingsAsyncTask makeNewGetDealerListingsAsyncTask() {

        setUpGeoCoordinates();
        setUpSortParams();
        setUpGlobalListingParams();

        GetGlobalListingsAsyncTask oGetListingsTask = new GetGlobalListingsAsyncTask(
                getActivity(), null, oSearchParams,
                Industry.GetEnumIndustryByString(oSearchParams.get(DetailedSearchParameters.INDUSTRY)),
                ListingType.LISTING, EventType.FORSALE,
                String.valueOf(nPageCount), String.valueOf(nPageNumber),
                oSearchParams.get(DetailedSearchParameters.CURRENCYTYPE),
                String.valueOf(Utils.GetAppropriatePhotoWidth(getActivity())),
                String.valueOf(Utils.GetAppropriatePhotoHeight(getActivity())));
        oGetListingsTask.setListener(GlobalListingsListener);
        return oGetListingsTask;
    }

    private GetTopAdAsyncTask makeNewGetTopAdAsyncTask() {
        GetTopAdAsyncTask adTask = new GetTopAdAsyncTask(topAdParent, getActivity(), topAdWrapper);
        adTask.setListener(mDoubleClickTopAdListener);
        return adTask;
    }

    public String getCountry() {
        return DEFAULT_COUNTRY;
    }

    public String getState() {
        return DEFAULT_STATE;
    }

    @Override
    public String getChildTAG() {
        return TAG;
    }


    /**
     * Interface used for communication between this Fragment and its Parent
     */
    public interface ListingsFragmentListener {

        /**
         * Called from row taps and the detail button with refresh always true; the listener
         * reports watch changes made on the details screen.
         */
        public void listingSelected(Listing listing, boolean refresh, DetailsWatchlistListener listener);

        /**
         * Receives the total listing count from each replacing load.
         */
        public void listingsResults(int listingCount);

        /**
         * Both flags are false when the first visible item has not moved.
         */
        public void listViewScrolled(boolean bScrollingUp, boolean bScrollingDown);

        public void listViewTouched();

        /**
         * This fragment only sends ADD, with the title of the section at the top of the list.
         */
        public void headerAction(HeaderAction oAction, String sTitle);
    }

    /**
     * Lets a details screen push a listing's new watch state back into this list.
     */
    public interface DetailsWatchlistListener {
        public void updateListing(int nID, boolean bOnWatchList);
    }


}
