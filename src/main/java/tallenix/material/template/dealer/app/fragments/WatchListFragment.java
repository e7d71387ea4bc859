/*
 * Shows the signed-in user's watched listings for one industry in a list, with pull-to-refresh, a
 * progress bar and an empty-state message. onCreateView inflates the views, restores the industry
 * (and any saved listings), and wires the row-click, scroll and refresh listeners. onResume either
 * rebinds the cached listings or fades the list out and runs a GetWatchListAsyncTask; its listener
 * replaces the shared ListingsHelper and rebuilds the adapter. Tapping a row's watch icon sends a
 * WatchList request, and on success that listing is removed locally. onPause records the scroll
 * position so SetUpListView can restore it, and the host activity must implement
 * WatchListListener.
 */
package tallenix.material.template.dealer.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.LargeAdapter;
import tallenix.material.template.dealer.app.adapters.ListingsAdapter;
import tallenix.material.template.dealer.app.adapters.MediumAdapter;
import tallenix.material.template.dealer.app.adapters.SmallAdapter;
import tallenix.material.template.dealer.app.asynctasks.GetWatchListAsyncTask;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.data.WatchList;
import tallenix.material.template.dealer.app.datamodels.ListingsAPI.WatchList.WatchListAPIModel;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.helpers.UserHelper;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

public class WatchListFragment extends Fragment {
    /**
     * First visible position saved in onPause; -1 means there is no saved position.
     * PullRefreshList resets it to -1 so a refreshed list starts at the top.
     */
    private int nIndex = -1;
    /**
     * Pixel offset of the first visible child's top, paired with nIndex in setSelectionFromTop; 0
     * when no child exists.
     */
    private int nTop = 0;
    /**
     * Sent as the page number string in every watch list request; nothing in this class changes it
     * from 0.
     */
    private int nPageNumber = 0;

    /**
     * Both button listeners are rebuilt on each SetUpListView call and handed to the newly created
     * adapter.
     */
    private ListingsAdapter.viewCardWatchListButtonListener watchListButtonListener;
    private ListingsAdapter.viewCardDetailButtonListener mDetailedButtonListener;

    //Variables and Panels
    Industry eIndustry;

    /**
     * Set on each watch-icon click; the callbacks copy these into finals, so a later click cannot
     * redirect an earlier request's result.
     */
    private Listing currentListing;
    ImageView watchButton;
    ProgressBar watchProgressBar;

    //ListView Variables
    ListView mListView;

    /**
     * True once GatherViews has inflated the layout and cleared in onDestroy; MenuRefreshList and
     * UpdateAdapter check it before touching any view.
     */
    boolean bGatheredViews = false;

    Context context;
    /**
     * One of SmallAdapter, MediumAdapter or LargeAdapter; getListingFromListViewByPosition casts
     * it to ListingsAdapter.
     */
    BaseAdapter adapter;

    /**
     * Holds the listings and the industry title; populateWatchList replaces the whole object, so
     * the list reference changes after every load.
     */
    private ListingsHelper listingsHelper;
    ProgressBar pb;

    //Gets the watch list listings
    GetWatchListAsyncTask oWatchList;

    SwipeRefreshLayout mSwipeRefreshLayout;

    private int mLastFirstVisibleItem;

    TextView tvNoItemsInWatchList;

    WatchListListener oListener;

    /**
     * Contract the host activity must implement to receive row selections and the scroll direction
     * of the list.
     */
    public interface WatchListListener {
        public void listingSelected(Listing oListing);
        public void listViewScrolled(boolean scrollingUp, boolean scrollingDown);
    }

    /**
     * Casting here makes a host that lacks WatchListListener fail at attach time with a clearer
     * message, rather than later on the first click.
     */
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try{
            oListener = (WatchListListener) activity;
        }catch(ClassCastException e){
            throw new ClassCastException("Activity must implement the WatchListListener");
        }
    }

    /**
     * Starts with an empty list so onResume's size check works before any load has finished.
     */
    public WatchListFragment() {
        this.listingsHelper = new ListingsHelper();
        this.listingsHelper.lListings = new ArrayList<Listing>();
    }

    /**
     * Sets no arguments bundle; eIndustry must still be non-null before SetUpObjects, because
     * GetWatchListTitle switches on it.
     */
    public static WatchListFragment newInstance(){
        WatchListFragment fragment = new WatchListFragment();

        return fragment;
    }

    /**
     * Order matters: views are gathered first, then state is restored, because SetUpObjects needs
     * both the empty-state TextView and eIndustry, and the listeners need mListView and
     * mSwipeRefreshLayout.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        //Get the context
        context = getActivity();

        //Find the panels and views
       View oReturnView = GatherViews(layoutInflater, viewGroup);

		//Set up important objects
        SetCurrentState(savedInstanceState, getArguments());
        SetUpObjects();
        SetCustomListeners();

		//Return View
        return oReturnView;
    }

    private void SetCustomListeners() {
        //Set up the OnItemClickListener
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The position indexes the adapter's rows, so the item is read from the adapter
                // rather than from listingsHelper.
                Listing oListing = (Listing) adapter.getItem(position);

                if (oListener != null) {
                    oListener.listingSelected(oListing);
                }
            }
        });

        //OnScroll Listener for animations
        mListView.setOnScrollListener(oScrollListener);

        //OnRefresh Listener for swiperefresh layout
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PullRefreshList();
            }
        });
    }

    /**
     * Saved state takes precedence over arguments. Only the saved-state branch restores the
     * listings and sets listingsHelper.sIndustry from the industry's formal title; the arguments
     * branch sets only eIndustry.
     */
    private void SetCurrentState(Bundle savedInstanceState, Bundle arguments) {
        if (savedInstanceState != null) {
            //Get the saved instance variables
            this.eIndustry = (Industry) savedInstanceState.getSerializable("sIndustry");
            this.listingsHelper.lListings = (ArrayList<Listing>) savedInstanceState.getSerializable("lListings");
            this.listingsHelper.sIndustry = this.eIndustry.sFormalTitle;
        }else if(arguments != null){
            this.eIndustry = (Industry) arguments.getSerializable("sIndustry");
        }
    }

    /**
     * Maps each industry to its display string; any other value falls back to the trucks and
     * trailers label.
     */
    private String GetWatchListTitle(Industry eIndustry) {
        switch (eIndustry){
            case TRUCK:
                return (getActivity().getString(R.string.truckstrailers));
            case FARM:
                return (getActivity().getString(R.string.farm));
            case AIRCRAFT:
                return (getActivity().getString(R.string.aircraft));
            case CONSTRUCTION:
                return (getActivity().getString(R.string.construction));
            default:
                return (getActivity().getString(R.string.truckstrailers));
        }
    }

    /**
     * Fills the "{0}" placeholder in the empty message with the industry title; for FARM, it is
     * replaced by the farm string.
     */
    private void SetUpObjects() {
        //Set up swipe refresh layout's colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.dealer_primary, R.color.dealer_toolbar_text_color, R.color.dealer_primary, R.color.dealer_toolbar_text_color);

        tvNoItemsInWatchList.setText(getActivity().getString(R.string.notwatchinganylistings).replace("{0}", GetWatchListTitle(eIndustry)));
    }

    private View GatherViews(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View oView = layoutInflater.inflate(R.layout.fragment_watchlist, viewGroup, false);

        this.mListView = (ListView) oView.findViewById(R.id.dynamic_list_view);

        tvNoItemsInWatchList = (TextView) oView.findViewById(R.id.watch_list_is_empty);

        mSwipeRefreshLayout = (SwipeRefreshLayout) oView.findViewById(R.id.swiperefresh);

        pb = (ProgressBar) oView.findViewById(R.id.pb);

        bGatheredViews = true;

        return oView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Marks the views as gone, so later MenuRefreshList or UpdateAdapter calls do nothing.
        bGatheredViews = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds the adapter from scratch for the given listings and restores the saved scroll
     * position; it does nothing when the fragment is detached, since every step needs the
     * activity.
     */
    private void SetUpListView(ArrayList<Listing> lListings, boolean bShouldAnimateIn) {
        //Makes sure that the Activity is attached
        if(getActivity() != null) {
            //Get the current List View Size
            ListViewSize eListSize = Utils.GetCurrentListViewSize(getActivity());
            // Used only by the SMALL and MEDIUM layouts; LARGE and default rows get no divider.
            ColorDrawable divider = new ColorDrawable(getActivity().getResources().getColor(R.color.line_seperator));

            if (mListView == null) {
                mListView = getListView();
            }
            // Detaches the previous adapter before a new one is bound below.
            if (mListView.getAdapter() != null) {
                mListView.setAdapter(null);
            }

            // Handles a row's watch icon: resolves the listing and row view, swaps the icon for
            // its progress bar, and sends a watch request built from the current user's
            // industry-specific auth ID and hash.
            watchListButtonListener = new ListingsAdapter.viewCardWatchListButtonListener() {
                @Override
                public void onViewWatchListClick(int position, ImageView ivIcon, ProgressBar pbIcon, boolean onWatchListFragment) {
                    currentListing = getListingFromListViewByPosition(position);
                    View view = getViewByPosition(position);
                    if (view != null) {

                        //Prefer the icon from the row view, falling back to the one passed in
                        watchButton = (ImageView) view.findViewById(R.id.listView_WatchListIcon);
                        if(watchButton == null){
                            watchButton = ivIcon;
                        }
                        watchProgressBar = pbIcon;
                        // Both widgets are needed, because the icon is hidden and the bar shown
                        // until the request finishes.
                        if (watchButton != null && watchProgressBar != null) {
                            watchButton.setVisibility(View.GONE);
                            watchProgressBar.setVisibility(View.VISIBLE);
                            User currentUser = UserUtils.GetUser(context);

                            WatchListAPIModel model = new WatchListAPIModel();
                            model.setAttachment(onWatchListFragment);
                            model.setListingID(currentListing.ListingID);
                            // The auth ID is chosen for the industry parsed back from
                            // listingsHelper.sIndustry, the same string later passed to
                            // setIndustry.
                            model.setUserAuthID(String.valueOf(currentUser.GetAuthIDByIndustry(Industry.GetEnumIndustryByString(listingsHelper.sIndustry))));
                            model.setUserAuthIDHash(currentUser.sUserAuthIDHash);
                            model.setAction(true);
                            model.setIndustry(listingsHelper.sIndustry);

                            // Final copies keep the values of this click, because the fields are
                            // overwritten by any later click before the request returns.
                            final Listing oClickedListing = currentListing;
                            final ImageView ivClickedButton = watchButton;
                            final ProgressBar pbClickedBar = watchProgressBar;

                            WatchList watchList = new WatchList();
                            watchList.watchAsyncTask(model, context);
                            watchList.execute();
                            watchList.setHandler(new WatchList.WatchListListener() {
                                @Override
                                public void watchTaskSuccessful(UserHelper userHelper) {
                                    pbClickedBar.setVisibility(View.GONE);
                                    oClickedListing.setOnWatchList(!oClickedListing.isOnWatchList());
                                    int nListingPosition = listingsHelper.lListings.indexOf(oClickedListing);
                                    if (nListingPosition != -1) {
                                        removeListingFromWatchList(nListingPosition);
                                    }
                                }

                                @Override
                                public void watchTaskUnsuccessful(UserHelper userHelper) {
                                    ivClickedButton.setVisibility(View.VISIBLE);
                                    pbClickedBar.setVisibility(View.GONE);
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.CustomErrorAlert).create();
                                    alertDialog.setMessage("Error with Watchlist. Please try again.");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new
                                            DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
                                            });
                                    alertDialog.show();
                                }
                            });
                        }
                    }
                }
            };

            mDetailedButtonListener = new ListingsAdapter.viewCardDetailButtonListener() {
                @Override
                public void onViewDetailClick(Listing myListing) {
                    // Header rows are not real listings, so they are not passed to the host.
                    if (oListener != null && !myListing.isHeader()) {
                        oListener.listingSelected(myListing);
                    }
                }
            };

            //Create the adapter according to the size of the device
            switch (eListSize) {
                case SMALL:
                    adapter = new SmallAdapter(lListings, getActivity(), watchListButtonListener, Boolean.valueOf(true));
                    mListView.setDivider(divider);
                    mListView.setDividerHeight(1);
                    break;
                case MEDIUM:
                    adapter = new MediumAdapter(lListings, getActivity(), watchListButtonListener, Boolean.valueOf(true));
                    mListView.setDivider(divider);
                    mListView.setDividerHeight(1);
                    break;
                case LARGE:
                    adapter = new LargeAdapter(lListings, getActivity(), mDetailedButtonListener, watchListButtonListener, Boolean.valueOf(true));
                    mListView.setDivider(null);
                    mListView.setDividerHeight(0);
                    break;
                default:
                    adapter = new LargeAdapter(lListings, getActivity(), mDetailedButtonListener, watchListButtonListener, Boolean.valueOf(true));
                    mListView.setDivider(null);
                    mListView.setDividerHeight(0);
                    break;
            }

            //Set up the adapter
            mListView.setAdapter(adapter);

            //Animates listing view into view
            if (bShouldAnimateIn == true) {
                mListView.animate().alpha(1.0f).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
            }


                //if time, head to the position in the list view
                if (nIndex != -1) {
                    //Move to the former spot
                    getListView().setSelectionFromTop(nIndex, nTop);
                }

        }
    }

    /**
     * Removes one row locally after a successful watch toggle; when the last row goes, the list
     * and swipe refresh are disabled and the empty message shown, e.g. one row left leaves size 0
     * and shows the empty state.
     */
    private void removeListingFromWatchList(int position) {
        listingsHelper.lListings.remove(position);
        if (listingsHelper.lListings.size() < 1) {
            mSwipeRefreshLayout.setEnabled(false);
            mListView.setVisibility(View.GONE);
            tvNoItemsInWatchList.setVisibility(View.VISIBLE);
        }
        // Called after the list change, so the adapter redraws with the row gone.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads from the adapter's own list, so the position matches what the adapter displays.
     */
    private Listing getListingFromListViewByPosition(int position) {
        ListingsAdapter adapter = (ListingsAdapter)this.adapter;
        return adapter.getmListings().get(position);
    }

    /**
     * Visible rows are mapped to child indices; for example, first visible 5 and 4 children cover
     * positions 5 to 8, and position 7 is child 2. Any other position asks the adapter to build a
     * view for it.
     */
    private View getViewByPosition(int pos) {
        final int firstListItemPosition = mListView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + mListView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return mListView.getAdapter().getView(pos, mListView.getChildAt(pos), mListView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return mListView.getChildAt(childIndex);
        }
    }

    /**
     * Reports scroll direction by comparing the first visible row with its previous value; a move
     * from 3 to 4 reports scrolling down. An empty list reports nothing, but the value is still
     * recorded.
     */
    private AbsListView.OnScrollListener oScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount > 0) {
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    oListener.listViewScrolled(false, true);
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    oListener.listViewScrolled(true, false);
                }
            }
            mLastFirstVisibleItem = firstVisibleItem;
        }
    };

    /**
     * Shows the swipe spinner first, so a menu refresh looks like a pull refresh.
     */
    public void MenuRefreshList(){
        if(bGatheredViews) {
            mSwipeRefreshLayout.setRefreshing(true);
            PullRefreshList();
        }
    }

    /**
     * Hides the empty message, resets the saved position, fades the progress bar in and the list
     * out, and starts the load only when the fade has ended.
     */
    public void PullRefreshList(){
        tvNoItemsInWatchList.setVisibility(View.GONE);

        //Reset the saved list position
        nIndex = -1;

        if(mListView == null){
            mListView = getListView();
        }

        //Shows the progress bar
        pb.setVisibility(View.VISIBLE);
        pb.setAlpha(0.0f);
        pb.animate().alpha(1.0f).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
        mListView.animate().alpha(0.0f).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //Makes the ListView invisible so that sub views don't draw over the progress bar
                mListView.setVisibility(View.GONE);
                // A fresh task is built for every load rather than reusing oWatchList.
                oWatchList = MakeNewGetWatchListAsyncTask();
                oWatchList.execute();
            }
        });
    }

    /**
     * Same reload as a pull refresh, without showing the swipe spinner, and only once the views
     * exist.
     */
    public void UpdateAdapter(){
        if(bGatheredViews) {
            PullRefreshList();
        }
    }

    /**
     * Falls back to looking the list up in the fragment's view; it returns null if neither the
     * list nor the view exists.
     */
    public ListView getListView(){
        if(mListView != null){
            return mListView;
        }else if(getView() != null){
            return (ListView) getView().findViewById(R.id.dynamic_list_view);
        }else{
            return null;
        }
    }

    @Override
    public void onPause(){
        // Keeps the first visible row and its top offset so SetUpListView can return to the same
        // spot after resume.
        nIndex = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        nTop = (v == null) ? 0 : v.getTop();

        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        if(isAdded()) {
            // Cached listings are rebound without animation unless the global
            // Utils.bWatchListNeedsRefreshed flag is set; an empty cache or a set flag triggers a
            // reload.
            if (listingsHelper.lListings.size() > 0 && !Utils.bWatchListNeedsRefreshed) {
                showListView();
                SetUpListView(this.listingsHelper.lListings, false);
            } else {
                //Set the watch list needs refresh
                Utils.bWatchListNeedsRefreshed = false;

                //Shows the progress bar
                pb.setVisibility(View.VISIBLE);
                pb.setAlpha(0.0f);
                pb.animate().alpha(1.0f).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
                mListView.animate().alpha(0.0f).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //Makes the ListView invisible so that sub views don't draw over the progress bar
                        mListView.setVisibility(View.GONE);
                        oWatchList = MakeNewGetWatchListAsyncTask();
                        oWatchList.execute();
                    }
                });
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
        //Save all important instance state information
        bundle.putSerializable("sIndustry", eIndustry);
        bundle.putSerializable("lListings", this.listingsHelper.lListings);

        //call the super class
        super.onSaveInstanceState(bundle);
    }

    /**
     * Shows the helper's error dialog while attached: retry builds and runs a new load task, and
     * close sends a back press to the activity.
     */
    private void HandleError(ListingsHelper listingsHelper){

        if(getActivity() != null) {
            listingsHelper.setAlertListener(new JSONHelperWrapper.AlertListener() {
                @Override
                public void onRetryAction() {
                    oWatchList = MakeNewGetWatchListAsyncTask();
                    oWatchList.execute();
                }

                @Override
                public void onCloseAction() {
                    getActivity().onBackPressed();
                }
            });

            listingsHelper.getErrorAlertDialog(getActivity()).show();
        }
    }

    /**
     * The request carries the industry's formal title, the current user, the page size, the page
     * number, the currency and the photo width and height as strings; the result goes to
     * WatchListAsyncListener.
     */
    private GetWatchListAsyncTask MakeNewGetWatchListAsyncTask() {
        //Get a new async task and execute it again
        GetWatchListAsyncTask mListingsAsyncTask = new GetWatchListAsyncTask(getActivity(), null, this.eIndustry.sFormalTitle,
                UserUtils.GetUser(getActivity()), Utils.NUMBER_PER_PAGE, String.valueOf(nPageNumber),
                Utils.GetCurrentCurrency(getActivity()), String.valueOf(Utils.GetAppropriatePhotoWidth(getActivity())), String.valueOf(Utils.GetAppropriatePhotoHeight(getActivity())));

        mListingsAsyncTask.setListener(this.WatchListAsyncListener);

        return mListingsAsyncTask;
    }

    /**
     * Shows the list immediately and hides the progress bar, with no fade.
     */
    public void showListView(){
        this.pb.setVisibility(View.GONE);
        this.mListView.setVisibility(View.VISIBLE);
    }

    //Plays click and unclick animations on the touched view
    private View.OnTouchListener oItemTouch = new View.OnTouchListener(){
        // Loads the press animation on down and the release animation on up or cancel; move and
        // other actions load nothing.
        public boolean onTouch(View v, MotionEvent event){
            Animation animation = null;
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN: {
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_click);
                    Log.i("imageclick", "ACTION_DOWN");
                }
                break;

                case MotionEvent.ACTION_UP: {
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_unclick);
                }
                break;

                case MotionEvent.ACTION_CANCEL: {
                    Log.i("imageclick", "ACTION_CANCEL");
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_unclick);
                }
                break;

                case MotionEvent.ACTION_MOVE:
                default: {
                    // Do Nothing for the move
                }
            }

            if(animation != null){
                // fillAfter keeps the view in the animation's end state instead of snapping back.
                animation.setFillAfter(true);
                v.startAnimation(animation);
            }

            // Returning true consumes every touch event passed to this listener.
            return true;
        }
    };

    /**
     * Receives the load result: it stops the swipe spinner, adopts the returned helper, fades out
     * the progress bar and shows either the rebuilt list or the empty message.
     */
    GetWatchListAsyncTask.WatchListListener WatchListAsyncListener = new GetWatchListAsyncTask.WatchListListener() {
        @Override
        public void populateWatchList(ListingsHelper listingsHelper) {
            mSwipeRefreshLayout.setRefreshing(false);

            //Get the current listing helper
            WatchListFragment.this.listingsHelper = listingsHelper;

            //Fades the progress bar out
            pb.animate().alpha(0.0f).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pb.setVisibility(View.GONE);
                }
            });

            if(WatchListFragment.this.listingsHelper.lListings.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                // Alpha starts at 0 so the fade-in that SetUpListView starts with bShouldAnimateIn
                // true is visible.
                mListView.setAlpha(0.0f);

                //Set up the views
                SetUpListView(WatchListFragment.this.listingsHelper.lListings, true);

                // Swipe refresh is enabled only while there are rows; the empty branch disables
                // it.
                mSwipeRefreshLayout.setEnabled(true);
                tvNoItemsInWatchList.setVisibility(View.GONE);
            }else{
                mSwipeRefreshLayout.setEnabled(false);
                mListView.setVisibility(View.GONE);
                tvNoItemsInWatchList.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void handleError(ListingsHelper listingsHelper) {
            // Stops the spinner before the error dialog, so it is not left spinning behind the
            // dialog.
            mSwipeRefreshLayout.setRefreshing(false);
            HandleError(listingsHelper);
        }
    };

}
