/*
 * Shows the dealer's featured listings in a pull-to-refresh list. Listings come from
 * GetFeaturedListingsAsyncTask, whose listener stores the result, picks a large, medium or small
 * adapter from the user's list size setting, and shows a panel with a button to the General tab
 * when nothing is returned. The request parameters are read from resources and Utils, or restored
 * from saved state together with the last fetched list. Each fetch first fades the progress bar in
 * and the list out, then starts the task when the fade ends. The host activity must implement
 * FeaturedFragmentListener, and scroll position is kept across pause and resume.
 */
package tallenix.material.template.dealer.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.LargeAdapter;
import tallenix.material.template.dealer.app.adapters.ListingsAdapter;
import tallenix.material.template.dealer.app.adapters.MediumAdapter;
import tallenix.material.template.dealer.app.adapters.SmallAdapter;
import tallenix.material.template.dealer.app.asynctasks.GetFeaturedListingsAsyncTask;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.utils.Utils;

public class FeaturedTabFragment extends Fragment {
    ListView mListView;
    RelativeLayout mNoFeaturedListings;
    Button mGoToGeneral;
    BaseAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar pbFeatured;
    /**
     * The request parameters below are handed to every new GetFeaturedListingsAsyncTask;
     * SetCurrentState restores them from saved state or reads them fresh.
     */
    private String sIndustry;
    private String sFeaturedEventType;
    private String sFeaturedParentCategoryID;
    private String sCRMID;
    private boolean hidden = false;

    /**
     * Null until a fetch completes or saved state restores it; onResume rebuilds the list from it
     * when it holds items, and otherwise starts a fetch.
     */
    private ArrayList<Listing> listOfListings;
    private ListingsAdapter.viewCardDetailButtonListener mDetailedButtonListener;

    private FeaturedFragmentListener mListener;

    /**
     * -1 means no saved scroll position; onPause stores the first visible row here and its pixel
     * offset in nTop, and SetUpListView restores both.
     */
    private int nIndex = -1;
    private int nTop = 0;

    /**
     * Holds the most recently started task; it is replaced on each refresh, retry and resume
     * fetch.
     */
    private GetFeaturedListingsAsyncTask oGetFeaturedListings;

    /**
     * This listener will be fired off when the Featured Listings finish parsing.
     */
    GetFeaturedListingsAsyncTask.FeaturedListingsListener featuredListingsListener = new GetFeaturedListingsAsyncTask.FeaturedListingsListener() {
        @Override
        public void populateFeaturedListings(ListingsHelper oListingsHelper) {
            // Stops the swipe spinner whether the pull gesture or MenuRefreshList started it.
            mSwipeRefreshLayout.setRefreshing(false);

            //Set the array of featured listings
            listOfListings = oListingsHelper.lListings;

            //Fade out ProgressBar
            pbFeatured.animate().alpha(0 ).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pbFeatured.setVisibility(View.GONE);
                }
            });

            //Set up the List View
            if (listOfListings.size() > 0) {
                // The list is made visible at alpha 0 so that the animated SetUpListView call can
                // fade it in to 1.
                mListView.setVisibility(View.VISIBLE);
                mListView.setAlpha(0);
                SetUpListView(listOfListings, true);
                mSwipeRefreshLayout.setEnabled(true);
                mNoFeaturedListings.setVisibility(View.GONE);

            //Otherwise show the Go To General Button
            } else {
                // With no featured listings the swipe gesture is disabled and only the panel with
                // the go-to-General button is shown.
                mSwipeRefreshLayout.setEnabled(false);
                mNoFeaturedListings.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void handleError(ListingsHelper oListingsHelper) {
            mSwipeRefreshLayout.setRefreshing(false);
            HandleError(oListingsHelper);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast check makes a host activity without FeaturedFragmentListener fail at attach
        // time, with a clearer message.
        try {
            mListener = (FeaturedFragmentListener)activity;
        } catch(ClassCastException e) {
            throw new ClassCastException("Activity must implement the FeaturedFragmentListener");
        }
    }

    public static FeaturedTabFragment newInstance() {
        FeaturedTabFragment ftf = new FeaturedTabFragment();
        return ftf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be gathered first, because SetUpObjects and SetCustomListeners call
        // methods on the fields GatherViews sets.
        View v = GatherViews(inflater, container);
        SetUpObjects();
        SetCurrentState(savedInstanceState);
        SetCustomListeners();
        return v;
    }


    private void SetCustomListeners() {
        mGoToGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.goToGeneral();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up in whichever adapter SetUpListView last built.
                Listing oListing = (Listing) adapter.getItem(position);
                if (mListener != null) mListener.listingSelected(oListing);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PullRefreshList();
            }
        });
    }

    private void SetCurrentState(Bundle savedInstanceState) {
        // Only a saved state restores listOfListings; with no saved state the list is left as it
        // was, which is null on first creation.
        if (savedInstanceState != null) {
            sIndustry = savedInstanceState.getString("sIndustry");
            sFeaturedEventType = savedInstanceState.getString("sFeaturedEventType");
            sFeaturedParentCategoryID = savedInstanceState.getString("sFeaturedParentCategoryID");
            sCRMID = savedInstanceState.getString("sCRMID");
            listOfListings = (ArrayList<Listing>) savedInstanceState.getSerializable("listOfListings");
        } else {

            sIndustry = Utils.GetCurrentIndustry(getActivity()).sFormalTitle;
            sFeaturedEventType = getResources().getString(R.string.eventtype);
            sFeaturedParentCategoryID = getResources().getString(R.string.featuredparentcategoryid);
            // Uses dealer_group when Validation.isValidString accepts it, else crmid; the same
            // check is passed as a boolean to the task in makeNewFeaturedListingsAsyncTask.
            sCRMID = (Validation.isValidString(getResources().getString(R.string.dealer_group)) ? getResources().getString(R.string.dealer_group) : getResources().getString(R.string.crmid));
        }
    }

    private void SetUpObjects() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.dealer_primary, R.color.dealer_toolbar_text_color, R.color.dealer_primary, R.color.dealer_toolbar_text_color);
    }

    private View GatherViews(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_featured, container, false);

        mListView = (ListView) v.findViewById(R.id.dynamic_list_view);
        mNoFeaturedListings = (RelativeLayout) v.findViewById(R.id.no_featured_listings);
        mGoToGeneral = (Button) v.findViewById(R.id.gotogeneral);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        pbFeatured = (ProgressBar) v.findViewById(R.id.pb_featured);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //Initializes the ListView with the given array
    private void SetUpListView(ArrayList<Listing> lListings, boolean blnAnimate) {
        // Returns quietly when detached, because the size setting, colors and adapters all need
        // the activity.
        if (getActivity() == null) return;
        final ListViewSize oListViewSize = Utils.GetCurrentListViewSize(getActivity());
        ColorDrawable sage = new ColorDrawable(getActivity().getResources().getColor(R.color.line_seperator));

        if (mListView == null) mListView = getListView();
        // Detaches the old adapter before a new one is built for the current size setting.
        if (mListView.getAdapter() != null) mListView.setAdapter(null);

        // Only the large adapter receives this listener, and header rows are ignored when their
        // detail button is clicked.
        mDetailedButtonListener = new ListingsAdapter.viewCardDetailButtonListener() {
            @Override
            public void onViewDetailClick(Listing oListing) {
                if (mListener != null && !oListing.isHeader()) mListener.listingSelected(oListing);
            }
        };

        // LARGE and any other value get the large adapter with no divider; MEDIUM and SMALL get a
        // one-pixel divider in the line_seperator color.
        switch(oListViewSize) {
            case LARGE:
                adapter = new LargeAdapter(lListings, getActivity(), mDetailedButtonListener);
                mListView.setDivider(null);
                mListView.setDividerHeight(0);
                break;
            case MEDIUM:
                adapter = new MediumAdapter(lListings, getActivity());
                mListView.setDivider(sage);
                mListView.setDividerHeight(1);
                break;
            case SMALL:
                adapter = new SmallAdapter(lListings, getActivity());
                mListView.setDivider(sage);
                mListView.setDividerHeight(1);
                break;
            //If there was an issue determining ListViewSize we'll use Large
            default:
                adapter = new LargeAdapter(lListings, getActivity(), mDetailedButtonListener);
                mListView.setDivider(null);
                mListView.setDividerHeight(0);
                break;
        }
        mListView.setAdapter(adapter);
        // Only the first build after a fetch fades in; onResume passes false because the list is
        // already shown.
        if (blnAnimate) {
            mListView.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
        }

        // Restores the position saved in onPause; for example nIndex 5 and nTop -40 put the sixth
        // row 40 px above the list's top edge.
        if (nIndex != -1) {
            this.getListView().setSelectionFromTop(nIndex, nTop);
        }
    }

    public void MenuRefreshList() {
        // The pull gesture shows the spinner by itself, but a menu refresh must turn it on here.
        mSwipeRefreshLayout.setRefreshing(true);
        PullRefreshList();
    }

    //Clears old listings and grabs new ones
    public void PullRefreshList() {
        mNoFeaturedListings.setVisibility(View.GONE);
        // Clears the saved position so the new results start at the top.
        nIndex = -1;
        if (mListView == null) mListView = getListView();

        //Fade in the ProgressBar and fade out the ListView
        pbFeatured.setVisibility(View.VISIBLE);
        pbFeatured.setAlpha(0);
        pbFeatured.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
        // The task starts only when the fade-out ends, so the old list is hidden before new data
        // arrives.
        mListView.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //Hide the ListView
                mListView.setVisibility(View.GONE);

                
                //Get new featured listings
                oGetFeaturedListings = makeNewFeaturedListingsAsyncTask();
                oGetFeaturedListings.execute();
            }
        });
    }

    public void UpdateAdapter() {
        // Passing null makes SetCurrentState reread the parameters from resources and Utils, for
        // example after the current industry changes; listOfListings stays until the new fetch
        // replaces it.
        SetCurrentState(null);
        PullRefreshList();
    }

    /**
     * @return The {@link android.widget.ListView} for this fragment.
     */
    public ListView getListView() {
        // Returns the cached field if set, else looks the list up in the fragment's view, and
        // returns null when there is no view yet.
        if(mListView != null)
            return mListView;

        if (getView() != null) {
            return (ListView) getView().findViewById(R.id.dynamic_list_view);
        } else
            return null;
    }

    @Override
    public void onPause() {
        //Get index and top position of list view
        nIndex = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        nTop = (v == null) ? 0 : v.getTop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When listings are already in memory, the list is rebuilt without a network call or fade
        // and the saved scroll position is restored. Otherwise it runs the same fade-and-fetch as
        // PullRefreshList, but keeps nIndex and the empty panel as they are.
        if (listOfListings != null && listOfListings.size() > 0) {
            showListView();
            SetUpListView(listOfListings, false);
        } else {
            pbFeatured.setVisibility(View.VISIBLE);
            pbFeatured.setAlpha(0);
            pbFeatured.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
            mListView.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    //Hide the ListView and get new featured listings
                    mListView.setVisibility(View.GONE);
                    oGetFeaturedListings = makeNewFeaturedListingsAsyncTask();
                    oGetFeaturedListings.execute();
                }
            });

        }
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        b.putString("sIndustry", sIndustry);
        b.putString("sFeaturedEventType", sFeaturedEventType);
        b.putString("sFeaturedParentCategoryID", sFeaturedParentCategoryID);
        b.putString("sCRMID", sCRMID);
        // The whole list is saved, so a recreated fragment can show it again in onResume without
        // fetching.
        b.putSerializable("listOfListings", listOfListings);
        super.onSaveInstanceState(b);
    }

    //Handle the errors
    private void HandleError(ListingsHelper oListingHelper) {
        // No dialog is shown when the fragment is detached.
        if (getActivity() != null) {
            oListingHelper.setAlertListener(new JSONHelperWrapper.AlertListener() {
                @Override
                public void onRetryAction() {
                    // A retry starts a new task at once, with no fade animation.
                    oGetFeaturedListings = makeNewFeaturedListingsAsyncTask();
                    oGetFeaturedListings.execute();
                }

                @Override
                public void onCloseAction() {
                    // Close hides the progress bar and shows the list at full alpha with whatever
                    // adapter it already holds.
                    showListView();
                    mListView.setAlpha(1);
                }
            });

            oListingHelper.getErrorAlertDialog(getActivity()).show();
        }
    }

    //Request new GetFeaturedListingsAsyncTask
    private GetFeaturedListingsAsyncTask makeNewFeaturedListingsAsyncTask() {
        // The boolean is true when dealer_group is valid, which matches the choice made for
        // sCRMID; the photo height and width are computed by Utils for the current activity and
        // sent as strings.
        GetFeaturedListingsAsyncTask oGetFeaturedListingsAsyncTask = new GetFeaturedListingsAsyncTask(getActivity(), Validation.isValidString(getResources().getString(R.string.dealer_group)), null, sIndustry, sFeaturedEventType, sFeaturedParentCategoryID, Utils.GetCurrentCurrency(getActivity()), sCRMID, String.valueOf(Utils.GetAppropriatePhotoHeight(getActivity())), String.valueOf(Utils.GetAppropriatePhotoWidth(getActivity())));
        oGetFeaturedListingsAsyncTask.setListener(featuredListingsListener);

        return oGetFeaturedListingsAsyncTask;
    }

    public void showListView() {
        pbFeatured.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    public interface FeaturedFragmentListener {
        void goToGeneral();
        void listingSelected(Listing listing);
    }
}
