/*
 * Shows a paged, pull-to-refresh list of attachment listings, loading each page through
 * GetDetailedAttachmentListingsAsyncTask with search parameters from saved state or arguments,
 * plus device coordinates when both are valid. Loads start from onResume when no listings are
 * held, or from PullRefreshList, which resets paging to page 1; in both cases the task starts only
 * after the list has faded out. Results reach attachmentListingsListener, which passes them to
 * setUpListings to replace or extend mListings, then manages the spacer header, loading footer,
 * progress bar and empty text, and on page 1 rebuilds the adapter through SetUpListView. Row watch
 * buttons send watchlist requests for logged-in users or open the login screen, and taps, touches,
 * scrolls and totals go to the host activity, which must implement
 * AttachmentListingsFragmentListener.
 */
package tallenix.material.template.dealer.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.LoginActivity;
import tallenix.material.template.dealer.app.adapters.LargeAdapter;
import tallenix.material.template.dealer.app.adapters.ListingsAdapter;
import tallenix.material.template.dealer.app.adapters.MediumAdapter;
import tallenix.material.template.dealer.app.adapters.SmallAdapter;
import tallenix.material.template.dealer.app.asynctasks.GetDetailedAttachmentListingsAsyncTask;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.data.WatchList;
import tallenix.material.template.dealer.app.datamodels.ListingsAPI.WatchList.WatchListAPIModel;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.helpers.GeoLocationHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.helpers.UserHelper;
import tallenix.material.template.dealer.app.utils.ListingsUtils;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Paging and scroll fields such as nPageNumber, nPageCount, nIndex, nTop and mPrevTotalItemCount
 * are inherited; this class resets or reads them but does not declare them.
 */
public class AttachmentListingsFragment extends ListFragmentBase {
    // For onActivityResult requestCodes
    public static final int RELOAD_LISTING = 19;
    public static final int UPDATE_LISTING = 20;
    /**
     * Holds a LargeAdapter, MediumAdapter or SmallAdapter built by SetUpListView, and elsewhere it
     * is cast to ListingsAdapter; it stays null until the first adapter is built, hence the null
     * checks before notifying it.
     */
    BaseAdapter adapter;
    TextView mEmpty;
    /**
     * Loading row shown under the list while the latest result reports more records; inflated once
     * in SetUpObjects, then added or removed by populateListings.
     */
    View mFooterView;
    ListView mListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Task built by startAsyncTask and returned by getAsyncTaskObject; a task started by
     * reloadListings is kept in oGetDealerListings instead.
     */
    GetDetailedAttachmentListingsAsyncTask oGetDetailedAttachmentListings;
    ProgressBar pb;
    /**
     * When true, a blank spacer header of nHeaderSize sits above the rows and the swipe spinner is
     * offset by the same height, so list positions run one past adapter positions.
     */
    private boolean bAddHeader;
    private Context context;
    /**
     * Listing behind the most recent watch-button tap; it is overwritten on every tap, which is
     * why the watch callbacks hold their own final copies.
     */
    private Listing currentListing;
    private ListingsFragment.DetailsWatchlistListener detailsWatchlistListener;
    private ListingsAdapter.viewCardDetailButtonListener mDetailedButtonListener;
    /**
     * Rows the adapter shows, including section headers added through ListingsUtils; replaced on
     * page 1 and appended to on later pages.
     */
    private ArrayList<Listing> mListings;
    /**
     * Latest load result: bMoreRecords drives the footer and moreRecordsInList, and sIndustry is
     * reused for watchlist requests.
     */
    private ListingsHelper mListingsHelper;
    private ListingsAdapter.viewCardWatchListButtonListener mWatchListener;
    private int nHeaderSize;
    private GetDetailedAttachmentListingsAsyncTask oGetDealerListings;
    private AttachmentListingsFragmentListener oListener;
    private SearchParameterCollection oSearchParams;
    /**
     * When true, setUpListings replaces the list even on page 2 or later instead of appending.
     */
    private boolean updateListingsAfterLogin;
    /**
     * Icon and spinner of the watch button on the row tapped last.
     */
    private ImageView watchButton;
    private ProgressBar watchProgressBar;

    /**
     * Receives the load task's outcome; both callbacks stop the swipe spinner first, so it never
     * keeps spinning after either a result or an error.
     */
    GetDetailedAttachmentListingsAsyncTask.DetailedAttachmentListingsListener attachmentListingsListener = new GetDetailedAttachmentListingsAsyncTask.DetailedAttachmentListingsListener() {
        @Override
        public void populateListings(ListingsHelper listingsHelper) {
            AttachmentListingsFragment.this.mListingsHelper = listingsHelper;
            mSwipeRefreshLayout.setRefreshing(false);
            setUpListings(mListingsHelper);
            // Page 1 replaces the list and reports the total to the activity; any later page has
            // already been appended by setUpListings. setUpListings has just run and already decided
            // the same thing, so on page 1 mListings is set twice per callback here.
            if (nPageNumber < 2) {
                mListings = listingsHelper.lListings;
                oListener.listingsResults(listingsHelper.nTotalListings);
            }

            // The header count check limits the spacer to one, even across later pages and
            // reloads; its height is nHeaderSize passed through Utils.ConvertPXtoDIP.
            if (bAddHeader && mListView.getHeaderViewsCount() == 0) {
                View header = new View(getActivity());
                header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.ConvertPXtoDIP(getActivity(), nHeaderSize)));
                getListView().addHeaderView(header);
            }

            if (adapter != null)
                adapter.notifyDataSetChanged();

            // The footer is added only when more records exist and none is present, so later pages
            // don't stack loading rows; it is removed once a page reports no more records.
            if (mListingsHelper.bMoreRecords && mListView.getFooterViewsCount() <= 0) {
                mListView.addFooterView(mFooterView);
            } else if (!mListingsHelper.bMoreRecords) {
                mListView.removeFooterView(mFooterView);
            }

            // The progress bar fades to transparent and becomes GONE only when the fade ends, so
            // it gives up its layout space after it is already invisible.
            pb.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pb.setVisibility(View.GONE);
                }
            });

            // On page 1 with rows, the list is made visible at alpha 0 so SetUpListView(true) can
            // build a fresh adapter and fade it in; later pages with rows change nothing here,
            // since setUpListings already fed the existing adapter. With no rows, swipe is
            // disabled and the empty text shows.
            if (mListings.size() > 0 && nPageNumber == 1) {
                mListView.setVisibility(View.VISIBLE);
                mListView.setAlpha(0);
                SetUpListView(true);
                mSwipeRefreshLayout.setEnabled(true);
                mEmpty.setVisibility(View.GONE);
            } else if (mListings.size() < 1) {
                mSwipeRefreshLayout.setEnabled(false);
                mEmpty.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void handleError(ListingsHelper listingsHelper) {
            // Errors go to HandleError, which shows a dialog offering retry or close.
            mSwipeRefreshLayout.setRefreshing(false);
            HandleError(listingsHelper);
        }
    };

    /**
     * Arguments may carry oSearchParameterCollection, bAddHeader and nHeaderSize, which
     * SetCurrentState reads.
     */
    public static AttachmentListingsFragment newInstance(Bundle arguments) {
        AttachmentListingsFragment fragment = new AttachmentListingsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Host contract, enforced in onAttach: listingSelected on a row or detail tap, listingsResults
     * with the total for a fresh list, listViewScrolled forwarded from onListViewScrolled, and
     * listViewTouched on every touch of the list.
     */
    public interface AttachmentListingsFragmentListener {
        void listingSelected(Listing listing, boolean viewAttachments, ListingsFragment.DetailsWatchlistListener listener);

        void listingsResults(int nTotalListings);

        void listViewScrolled(boolean scrollingUp, boolean isEmpty);

        void listViewTouched();
    }

    public interface DetailsWatchlistListener {
        void updateListing(int listingsId, boolean onWatchList);
    }

    /**
     * Sets the watch flag on each listing in the latest result whose ListingID matches, so
     * duplicate IDs are all updated and an unknown ID changes nothing; it needs a loaded result
     * because mListingsHelper is dereferenced, and the adapter is not notified here.
     */
    private void updateListing (int listingId, Boolean isOnWatchList){
        for(int x =0; x < mListingsHelper.lListings.size();x++){
            Listing updateListing = mListingsHelper.lListings.get(x);
            if(listingId == updateListing.ListingID){
                updateListing.setOnWatchList(isOnWatchList);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the AttachmentListingsFragmentListener interface. If not, it throws an exception.
        try {
            oListener = (AttachmentListingsFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement the AttachmentListingsFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Context kept for login checks, watchlist requests and the login intent built in
        // openLoginView.
        this.context = context;
    }

    @Override
    public AsyncTask getAsyncTaskObject() {
        return oGetDetailedAttachmentListings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must exist before SetUpObjects and SetCustomListeners use them, and
        // SetCurrentState must run before SetUpObjects reads bAddHeader and nHeaderSize.
        View oView = this.GatherViews(inflater, container);
        this.SetCurrentState(savedInstanceState, this.getArguments());
        this.SetUpObjects();
        this.SetCustomListeners();
        return oView;
    }

    private View GatherViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_listings, container, false);
        this.mListView = (ListView) view.findViewById(R.id.dynamic_list_view);
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        this.mEmpty = (TextView) view.findViewById(R.id.empty);
        this.pb = (ProgressBar) view.findViewById(R.id.pb);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in SetCurrentState; the listing list and the search params
        // are stored as Serializable.
        outState.putSerializable("oSearchParameterCollection", oSearchParams);
        outState.putSerializable("listOfListings", mListings);
        outState.putInt("nPageNumber", nPageNumber);
        outState.putInt("nPageCount", nPageCount);
        outState.putBoolean("bAddHeader", bAddHeader);
        outState.putInt("nHeaderSize", nHeaderSize);
        super.onSaveInstanceState(outState);
    }

    private void SetCurrentState(Bundle oSavedInstanceState, Bundle oBundle) {
        // Saved state takes priority over arguments; missing header values default to true and 50,
        // and missing page counters read as 0. If both bundles are null nothing changes, so
        // earlier values stay.
        if (oSavedInstanceState != null) {
            this.oSearchParams = (SearchParameterCollection) oSavedInstanceState.getSerializable("oSearchParameterCollection");
            this.mListings = (ArrayList<Listing>) oSavedInstanceState.getSerializable("listOfListings");
            this.nPageNumber = oSavedInstanceState.getInt("nPageNumber");
            this.nPageCount = oSavedInstanceState.getInt("nPageCount");
            this.bAddHeader = oSavedInstanceState.getBoolean("bAddHeader", true);
            this.nHeaderSize = oSavedInstanceState.getInt("nHeaderSize", 50);
        } else if (oBundle != null) {
            this.oSearchParams = (SearchParameterCollection) oBundle.getSerializable("oSearchParameterCollection");
            // A missing collection becomes an empty one, so later get and add calls have an object
            // to work on.
            if (oSearchParams == null)
                oSearchParams = new SearchParameterCollection();
            this.bAddHeader = oBundle.getBoolean("bAddHeader", true);
            this.nHeaderSize = oBundle.getInt("nHeaderSize", 50);
        }
    }

    private void SetUpObjects() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.dealer_primary, R.color.dealer_toolbar_text_color, R.color.dealer_primary, R.color.dealer_toolbar_text_color);
        // With nHeaderSize 50, its converted value becomes both the spinner's start and resting
        // offset, and the end target is twice that, so the pull indicator appears below the
        // spacer.
        if (bAddHeader) {
            int offset = Utils.ConvertPXtoDIP(getActivity(), nHeaderSize);
            mSwipeRefreshLayout.setProgressViewOffset(true, offset, offset);
            mSwipeRefreshLayout.setProgressViewEndTarget(true, offset * 2);
        }
        // Runs after SetCurrentState, so a list read from saved state is replaced here; onResume
        // then finds no rows and starts a load.
        mListings = new ArrayList<>();
        // Inflated with a null root because it is attached later as a list footer.
        mFooterView = getActivity().getLayoutInflater().inflate(R.layout.list_loading_view, null);
    }

    private void setUpGeoCoordinates() {
        GeoLocationHelper currentLocationHelper = new GeoLocationHelper(getActivity());
        // Both coordinates are added only when both pass Validation.isValidNumeric; otherwise the
        // search goes out without location. This runs each time a task is built.
        if (Validation.isValidNumeric(currentLocationHelper.getLongitude()) && Validation.isValidNumeric(currentLocationHelper.getLatitude())) {
            oSearchParams.add(DetailedSearchParameters.LONGITUDE, currentLocationHelper.getLongitude());
            oSearchParams.add(DetailedSearchParameters.LATITUDE, currentLocationHelper.getLatitude());
        }
    }

    //Show the potential error messages to the user
    private void HandleError(ListingsHelper helper) {
        // Skipped when detached, since the dialog needs an activity; retry re-runs startAsyncTask
        // for the current page, and close acts like the back button.
        if (getActivity() != null) {
            helper.setAlertListener(new JSONHelperWrapper.AlertListener() {
                @Override
                public void onRetryAction() {
                    startAsyncTask();
                }

                @Override
                public void onCloseAction() {
                    getActivity().onBackPressed();
                }
            });
            helper.getErrorAlertDialog(getActivity()).show();
        }
    }

    private Listing getListingFromListViewByPosition(int position){
        // The position is an adapter position, and the adapter must be a ListingsAdapter or the
        // cast fails.
        return (Listing) ((ListingsAdapter)adapter).getmListings().get(position);
    }

    private View getViewByPosition(int pos) {
        final int firstListItemPosition = mListView.getFirstVisiblePosition();
        final int lastListItemPosition = mListView.getLastVisiblePosition();


        // A visible position maps to a child by offset, e.g. first visible 10 and pos 12 gives
        // child 2; an off-screen position has the adapter build a view, with getChildAt(pos)
        // passed as the view to reuse.
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return mListView.getAdapter().getView(pos, mListView.getChildAt(pos), mListView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return mListView.getChildAt(childIndex);
        }
    }

    private void setUpListings(ListingsHelper helper) {
        // A new watch-button listener is built on every result, before the page is merged into
        // mListings below.
        mWatchListener = new ListingsAdapter.viewCardWatchListButtonListener() {
            @Override
            public void onViewWatchListClick(int nPosition, ImageView watchButtonIcon, ProgressBar watchButtonProgressBar, boolean isOnWatchList) {
                currentListing = getListingFromListViewByPosition(nPosition);
                View view = getViewByPosition(nPosition);
                // The row view is only checked for null; the icon and spinner actually changed
                // come from the callback's own arguments.
                if(view != null) {

                    watchButton = watchButtonIcon;
                    watchProgressBar = watchButtonProgressBar;
                    if (watchButton != null && watchProgressBar != null) {
                        // Logged-out users are sent to the login screen instead of making a
                        // request.
                        if(UserUtils.isUserLoggedIn(context)) {
                            watchButton.setVisibility(View.GONE);
                            watchProgressBar.setVisibility(View.VISIBLE);
                            User user = UserUtils.GetUser(context);

                            WatchListAPIModel watchListAPIModel = new WatchListAPIModel();
                            watchListAPIModel.setAttachment(true);
                            watchListAPIModel.setListingID(currentListing.ListingID);
                            // The auth ID is the user's ID for the industry of the latest result,
                            // and setAction receives the listing's watch state as it is before any
                            // toggle.
                            watchListAPIModel.setUserAuthID(String.valueOf(user.GetAuthIDByIndustry(Industry.GetEnumIndustryByString(mListingsHelper.sIndustry))));
                            watchListAPIModel.setUserAuthIDHash(user.sUserAuthIDHash);
                            watchListAPIModel.setAction(currentListing.isOnWatchList() == true);
                            watchListAPIModel.setIndustry(mListingsHelper.sIndustry);

                            // Final copies tie the callbacks to the tapped row, since
                            // currentListing, watchButton and watchProgressBar are overwritten if
                            // another row is tapped before this request ends.
                            final Listing oClickedListing = currentListing;
                            final ImageView ivClickedButton = watchButton;
                            final ProgressBar pbClickedBar = watchProgressBar;

                            WatchList watchList = new WatchList();
                            watchList.watchAsyncTask(watchListAPIModel, context);
                            watchList.execute();
                            watchList.setHandler(new WatchList.WatchListListener() {
                                @Override
                                public void watchTaskSuccessful(UserHelper userHelper) {
                                    // The icon is picked from the state before the toggle below: a
                                    // listing that was on the watchlist gets the watchlist icon
                                    // and one that was not gets watchlist_added; then the flag
                                    // flips and the adapter redraws.
                                    ivClickedButton.setImageResource(oClickedListing.isOnWatchList() ? R.drawable.watchlist : R.drawable.watchlist_added);
                                    ivClickedButton.setVisibility(View.VISIBLE);
                                    pbClickedBar.setVisibility(View.GONE);
                                    oClickedListing.setOnWatchList(!oClickedListing.isOnWatchList());
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void watchTaskUnsuccessful(UserHelper userHelper) {
                                    // On failure the icon returns unchanged and the flag is left
                                    // as it was; the dialog is skipped if the fragment is
                                    // detached.
                                    ivClickedButton.setVisibility(View.VISIBLE);
                                    pbClickedBar.setVisibility(View.GONE);
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.CustomErrorAlert).create();
                                    String errorMessage = "Error with Watchlist. Please try again.";
                                    alertDialog.setMessage(errorMessage);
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
                        } else {
                            openLoginView();
                        }
                    }
                }
            }
        };

        // Pages 2 and up append to the held list, recompute headers over the whole list with
        // updateHeaders and push it to the adapter, e.g. 20 held rows plus a 20-row page give 40
        // rows plus headers. Page 1, or any page while updateListingsAfterLogin is set, replaces
        // the list, reports the total and builds headers with addHeaders.
        if (nPageNumber >= 2 && !updateListingsAfterLogin) {
            mListings.addAll(helper.lListings);
            mListings = ListingsUtils.updateHeaders(getActivity(), mListings);
            if (adapter != null) {
                ((ListingsAdapter) adapter).updateListings(mListings);
            }
        } else {
            mListings = helper.lListings;
            oListener.listingsResults(helper.nTotalListings);
            mListings = ListingsUtils.addHeaders(getActivity(), mListings);
        }
    }

    private void openLoginView() {
        LoginActivity loginActivity = new LoginActivity();
        Intent intent = new Intent(context, loginActivity.getClass());
        Bundle bundle = new Bundle();
        // The onListView_Login extra marks this launch, and the result comes back to this fragment
        // under request code RELOAD_LISTING.
        bundle.putBoolean("onListView_Login", true);
        GoToActivityForResult(intent, bundle);
    }

    public void GoToActivityForResult(Intent intent, Bundle bundle) {
        // Extras are merged only when a bundle is given; the slide transition is applied to the
        // host activity.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, RELOAD_LISTING);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void startAsyncTask() {
        // A fresh task is built for the current nPageNumber on each call, since an AsyncTask can
        // execute only once; this field is what getAsyncTaskObject returns.
        oGetDetailedAttachmentListings = makeNewGetDealerListingsAsyncTask();
        oGetDetailedAttachmentListings.execute();
    }

    private GetDetailedAttachmentListingsAsyncTask makeNewGetDealerListingsAsyncTask() {
        // Location is added to oSearchParams before the task is built with them.
        setUpGeoCoordinates();
        GetDetailedAttachmentListingsAsyncTask task = new GetDetailedAttachmentListingsAsyncTask(getActivity(),
                null,
                Industry.GetEnumIndustryByString(oSearchParams.get(DetailedSearchParameters.INDUSTRY)),
                oSearchParams,
                getPhotoWidth(getActivity()),
                getPhotoHeight(getActivity()),
                getCurrency(getActivity()),
                getPageCount(getActivity()),
                nPageNumber);
        task.setListener(attachmentListingsListener);
        return task;
    }

    private void SetCustomListeners() {
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (oListener != null)
                    oListener.listViewTouched();
                // Returns false so the touch still reaches the list for scrolling and clicks.
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // List positions include the spacer header, so one is subtracted when it is in
                // use: position 3 with a header is adapter index 2. Positions that map outside the
                // adapter, such as the spacer or the footer row, are ignored.
                int index = position - (bAddHeader ? 1 : 0);
                if (index < 0 || index >= adapter.getCount())
                    return;
                Listing listing = (Listing) adapter.getItem(index);
                if (oListener != null)
                    oListener.listingSelected(listing, true, detailsWatchlistListener);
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

    public void MenuRefreshList() {
        // The swipe spinner is shown here because no pull gesture triggered this refresh.
        mSwipeRefreshLayout.setRefreshing(true);
        PullRefreshList();
    }

    public void UpdateSearch(Bundle newSearchParams) {
        // The new bundle is read like fragment arguments, so missing header settings fall back to
        // true and 50, and the list reloads from page 1.
        SetCurrentState(null, newSearchParams);
        PullRefreshList();
    }

    public void UpdateAdapter() {
        // Search and header settings are read again from the fragment's arguments, then the list
        // reloads from page 1.
        SetCurrentState(null, this.getArguments());
        PullRefreshList();
    }

    @Override
    public ListView getListView() {
        // Falls back to a lookup in the root view and returns null before the view exists.
        if (mListView != null) {
            return mListView;
        }

        if (getView() != null)
            return (ListView) getView().findViewById(R.id.dynamic_list_view);
        else
            return null;
    }

    public void PullRefreshList() {
        // Resets paging to page 1 with the page size of the current list view size, and sets
        // nIndex to -1 so SetUpListView won't restore an old scroll position; the task starts only
        // once the fade-out ends, so the page 1 result replaces the list.
        nPageNumber = 1;
        nPageCount = Utils.GetCurrentListViewSize(getActivity()).nNumberPerPage;
        mPrevTotalItemCount = 0;

        mEmpty.setVisibility(View.GONE);

        nIndex = -1;
        if (mListView == null) mListView = getListView();

        pb.setVisibility(View.VISIBLE);
        pb.setAlpha(0);
        pb.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null);

        mListView.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mListView.setVisibility(View.GONE);
                startAsyncTask();
            }
        });
    }

    public void showListView() {
        pb.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With rows held, the adapter is rebuilt without a fade; otherwise the fade-out-then-load
        // sequence of PullRefreshList runs, but the page counters are left as they are.
        if (mListings != null && mListings.size() > 0) {
            showListView();
            SetUpListView(false);
        } else {
            pb.setVisibility(View.VISIBLE);
            pb.setAlpha(0);
            pb.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null);

            mListView.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mListView.setVisibility(View.GONE);
                    startAsyncTask();
                }
            });
        }
    }

    private void SetUpListView(boolean animate) {
        // The size setting is read on every rebuild, so a changed size shows on the next one.
        ListViewSize oSize = Utils.GetCurrentListViewSize(getActivity());
        ColorDrawable divider = new ColorDrawable(getActivity().getResources().getColor(R.color.line_seperator));

        if (mListView == null) mListView = getListView();

        // The old adapter is detached before a new one is set.
        if(mListView.getAdapter() != null){
            mListView.setAdapter(null);
        }

        mDetailedButtonListener = new ListingsAdapter.viewCardDetailButtonListener() {
            @Override
            public void onViewDetailClick(Listing listing) {
                // Detail taps on section header rows are ignored.
                if (oListener != null && !listing.isHeader()) {
                    oListener.listingSelected(listing, true, detailsWatchlistListener);
                }
            }
        };

        // LARGE, and any other size, uses the card adapter with a detail button and no dividers;
        // MEDIUM and SMALL use a one-pixel separator line. Each adapter is built from mListings.
        switch(oSize){
            case LARGE: adapter = new LargeAdapter(mListings, getActivity(), mDetailedButtonListener, mWatchListener, false);
                mListView.setDivider(null);
                mListView.setDividerHeight(0);
                break;
            case MEDIUM: adapter = new MediumAdapter(mListings, getActivity(), mWatchListener, false);
                mListView.setDivider(divider);
                mListView.setDividerHeight(1);
                break;
            case SMALL: adapter = new SmallAdapter(mListings, getActivity(), mWatchListener, false);
                mListView.setDivider(divider);
                mListView.setDividerHeight(1);
                break;
            default: adapter = new LargeAdapter(mListings, getActivity(), mDetailedButtonListener, mWatchListener, false);
                mListView.setDivider(null);
                mListView.setDividerHeight(0);
                break;
        }

        mListView.setAdapter(adapter);
        if (animate)
            mListView.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
        // Restores the saved scroll position unless nIndex is -1, as PullRefreshList sets it.
        if (nIndex != -1)
            getListView().setSelectionFromTop(nIndex, nTop);
    }

    @Override
    public boolean moreRecordsInList() {
        // False before any result has arrived.
        if(mListingsHelper != null) {
            return mListingsHelper.bMoreRecords;
        } else {
            return false;
        }
    }

    @Override
    public void onListViewScrolled(boolean isScrollingUp, boolean canScroll) {
        // Forwarded to the host set in onAttach, with no null check.
        oListener.listViewScrolled(isScrollingUp, canScroll);
    }

    private void reloadListings() {
        // Same fade-out-then-load as PullRefreshList, but it keeps the current page number and
        // scroll index and stores the task in oGetDealerListings, so getAsyncTaskObject does not
        // return it.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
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
}
