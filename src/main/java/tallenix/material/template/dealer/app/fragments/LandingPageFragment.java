/*
 * Shows a landing page made of three parts: a carousel of featured listings (hosted apps only), a
 * drill-down list of categories or industry links, and a top banner ad. onCreateView inflates the
 * views and either restores the search state or builds it from resources. onResume rebuilds
 * whatever is already cached and starts async tasks for anything missing. Each task's listener
 * fills in its views when results arrive. Taps on listings and categories go to the host activity
 * through LandpageListingListener. Unfinished listing and category tasks are cancelled on pause,
 * stop and destroy, and UpdateAdapter clears the cached data and fetches it again.
 */
package tallenix.material.template.dealer.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.MainActivity;
import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.adapters.DrillDownAdapter;
import tallenix.material.template.dealer.app.adapters.LandingPageAdapter;
import tallenix.material.template.dealer.app.asynctasks.GetDealerCategoriesAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.GetFeaturedListingsAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.GetTopAdAsyncTask;
import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.helpers.CategoryHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.helpers.TopAdViewHelper;
import tallenix.material.template.dealer.app.utils.Utils;

public class LandingPageFragment extends Fragment {
    /**
     * Created by SetCurrentState and saved in the instance state as a serializable; the categories
     * task reads its INDUSTRY, CRMID and GROUPNAME entries.
     */
    public SearchParameterCollection mSearchParams;
    ProgressBar mPB;
    Context mContext;
    TextView mNoListings;
    /**
     * Stays null until the featured listings task delivers results; while it is null in a hosted
     * app, onResume fetches again, and UpdateAdapter sets it back to null to force a refetch.
     */
    ListingsHelper mListingsHelper;
    ViewPager mViewPager;
    GetFeaturedListingsAsyncTask mFeaturedListingsAsyncTask;
    GetDealerCategoriesAsyncTask mCategoriesAsyncTask;
    private GetTopAdAsyncTask oTopAds;
    /**
     * Filled by the categories listener; when it is non-empty, onResume rebuilds the list from it
     * instead of starting another request.
     */
    List<Category> mCategories;
    View vDrillDownItem;
    TextView DrillDownItemText;
    LinearLayout llDrilldownContainer;
    View mLineSeparator;
    private String sIndustry;
    private String sFeaturedEventType;
    private String sFeaturedParentCategoryID;
    private String sCRMID;
    LandingPageAdapter mLandingPageAdapter;
    /**
     * Page the user last opened a listing from; it is restored whenever the pager adapter is
     * rebuilt and kept across recreation via the saved state.
     */
    private int mViewPagerIndex = 0;
    /**
     * Recomputed by SetUpObjects each time a categories task is built.
     */
    String sCategoryIDList;
    /**
     * Read by the top ad helpers; it is created in onCreateView, so it exists before onResume
     * calls checkTopAdStatus.
     */
    private SharedPreferences settings;
    /**
     * Set in onAttach and separate from mContext, which comes from getActivity in
     * SetupDependencies.
     */
    private Context context;
    public LandpageListingListener mListener;
    RelativeLayout rlFeaturedListingsWrapper;

    // Top ad widget
    private DoubleClickAdParent topAdParent;
    /**
     * Stays null until populateTopAd loads a view; checkTopAdStatus uses it, together with
     * topAdParent, to choose between a new fetch and a reload.
     */
    private PublisherAdView topAdView;
    private TopAdViewHelper topAdViewHelper;
    private RelativeLayout topAdWrapper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            this.mListener = ((LandpageListingListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement the LandpageListingListener");
        }
    }

    /**
     * Stores the position under "pos" in the arguments bundle; Fragment.instantiate creates the
     * fragment by class name and attaches that bundle as its arguments.
     */
    public static Fragment newInstance(MainActivity context, int pos) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        return Fragment.instantiate(context, LandingPageFragment.class.getName(), b);
    }

    @Override
    public void onResume(){
        super.onResume();

        SetupFeaturedListingsViews();
        checkTopAdStatus();

        if (Utils.IsHostedApp() && mListingsHelper == null) {
            mFeaturedListingsAsyncTask = MakeNewFeaturedListingsAsyncTask();
            mFeaturedListingsAsyncTask.execute();
        }

        if(mCategories != null && mCategories.size() > 0) {
            SetUpCategoriesList(mCategories);

            llDrilldownContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            Bundle bundle = getArguments();

            // With no cached categories, a hosted app fetches them only when the arguments carry
            // "sFirstLoad" as true and otherwise shows the built-in list; a non-hosted app always
            // fetches.
            if(Utils.IsHostedApp())
            {
                if(bundle.getBoolean("sFirstLoad", false))
                {
                    mCategoriesAsyncTask = makeNewGetCategoriesAsyncTask();
                    mCategoriesAsyncTask.execute();
                }
                else
                    buildListView();
            }
            else
            {
                mCategoriesAsyncTask = makeNewGetCategoriesAsyncTask();
                mCategoriesAsyncTask.execute();
            }
        }
    }

    public void buildListView()
    {
        List<Category> lCategories = new ArrayList<Category>();

        ArrayList<Industry> omittedIndustries = Utils.getOmittedIndustries(mContext);
        ArrayList<String> addLinkTitles = Utils.getAdditionLinkTitles(mContext);
        ArrayList<String> addLinkUrls = Utils.getAdditionLinkUrls(mContext);

        mLineSeparator.setVisibility(View.VISIBLE);
        //add additional links to industry listings
        if(!addLinkTitles.get(0).isEmpty() &&
                !addLinkUrls.get(0).isEmpty() &&
                addLinkTitles.size() == addLinkUrls.size() )
        {
            //create category elements
            for(int i = 0; i < addLinkUrls.size(); i++)
            {
                Category cat = new Category();

                cat.CategoryName = addLinkTitles.get(i);
                cat.AdditionalUrl = addLinkUrls.get(i);
                lCategories.add(cat);
            }
        }
        if(!omittedIndustries.contains(Industry.AIRCRAFT)) {
            Category cat = new Category();
            // Industry entries are marked with IsIndustry, while the Attachments, Charter and
            // Search entries are marked through CatergoryType instead.
            cat.IsIndustry = true;
            cat.CategoryName = "Aircraft";
            lCategories.add(cat);
        }
        if(!omittedIndustries.contains(Industry.CONSTRUCTION)) {
            Category cat = new Category();
            cat.CategoryName = "Construction";
            cat.IsIndustry = true;
            lCategories.add(cat);
        }
        if(!omittedIndustries.contains(Industry.TRUCK)) {
            Category cat = new Category();
            cat.CategoryName = "Truck";
            cat.IsIndustry = true;
            lCategories.add(cat);
        }
        if(!omittedIndustries.contains(Industry.TRAILER)) {
            Category cat = new Category();
            cat.CategoryName = "Trailer";
            cat.IsIndustry = true;
            lCategories.add(cat);
        }
        if(!omittedIndustries.contains(Industry.FARM)) {
            Category cat = new Category();
            cat.CategoryName = "Farm";
            cat.IsIndustry = true;
            lCategories.add(cat);
        }

        if(!omittedIndustries.contains(Industry.ATTACHMENT)) {
            //add category for attachments search
            Category attachments = new Category();
            attachments.CategoryName = "Attachments Search";
            attachments.CatergoryType = "Attachments";
            lCategories.add(attachments);
        }

        if(!omittedIndustries.contains(Industry.CHARTER)) {
            //add category for charter search
            Category charter = new Category();
            charter.CategoryName = "Charter Search";
            charter.CatergoryType = "Charter";
            lCategories.add(charter);
        }
        // always add regular search category
        Category regular_search = new Category();
        regular_search.CategoryName = "Search";
        regular_search.CatergoryType = "Search";
        lCategories.add(regular_search);

        // Any tapped entry is handed straight to the host activity.
        DrillDownAdapter oAdapter = new DrillDownAdapter(lCategories, mContext, new DrillDownAdapter.DrilldownObjectSelectListener() {
            @Override
            public void onClick(DrillDownObject object) {
                mListener.onCatSelected(object);
            }
        });

        // The adapter's views replace any existing children of the container; if there are none,
        // the "no listings" text is shown instead.
        if(oAdapter.getAllViews(llDrilldownContainer).size() > 0) {
            mLineSeparator.setVisibility(View.VISIBLE);

            llDrilldownContainer.removeAllViews();
            for (View oSearchCategory : oAdapter.getAllViews(llDrilldownContainer)) {
                llDrilldownContainer.addView(oSearchCategory);
            }
            llDrilldownContainer.setVisibility(View.VISIBLE);

            mNoListings.setVisibility(View.GONE);
        } else {
            llDrilldownContainer.setVisibility(View.GONE);

            mNoListings.setVisibility(View.VISIBLE);
        }

        llDrilldownContainer.setVisibility(View.VISIBLE);
    }

    public void GoToActivity(Intent intent, Bundle bundle) {
        // A null bundle starts the intent with no extra extras merged in.
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    private GetFeaturedListingsAsyncTask MakeNewFeaturedListingsAsyncTask() {

        GetFeaturedListingsAsyncTask newTask = new GetFeaturedListingsAsyncTask(getActivity(),Utils.isDealerGroup(mContext),
                null, sIndustry, sFeaturedEventType,
                sFeaturedParentCategoryID,
                Utils.GetCurrentCurrency(getActivity()), sCRMID,
                String.valueOf(Utils.GetAppropriatePhotoHeight(getActivity())), String.valueOf(Utils.GetAppropriatePhotoWidth(getActivity())));
        newTask.setListener(featuredListingsListener);

        return newTask;
    }


    /**
     * Its listeners run after the fetch. A success caches the helper and redraws the carousel, and
     * an error shows a retry dialog.
     */
    GetFeaturedListingsAsyncTask.FeaturedListingsListener featuredListingsListener = new GetFeaturedListingsAsyncTask.FeaturedListingsListener() {
        @Override
        public void populateFeaturedListings(ListingsHelper oListingsHelper) {
            mListingsHelper = oListingsHelper;
            SetupFeaturedListingsViews();
        }

        @Override
        public void handleError(ListingsHelper jsonHelper) {

            // The dialog is shown only while the fragment is still attached to an activity.
            if (getActivity() != null) {
                jsonHelper.setAlertListener(new JSONHelperWrapper.AlertListener() {
                    @Override
                    public void onRetryAction() {

                        // A new task is built because an AsyncTask instance can be executed only
                        // once.
                        mFeaturedListingsAsyncTask = MakeNewFeaturedListingsAsyncTask();
                        mFeaturedListingsAsyncTask.execute();
                    }

                    @Override
                    public void onCloseAction() {
                        // Do nothing
                    }
                });

                jsonHelper.getErrorAlertDialog(getActivity()).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before SetCurrentState, because the default search parameters are
        // built from it.
        SetupDependencies();

        View view = GatherView(inflater, container);

        SetCurrentState(savedInstanceState, getArguments());

        // Preference stuff
        settings = context.getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE);
        topAdViewHelper = new TopAdViewHelper(context);

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mListingsHelper != null && mListingsHelper.lListings.size() > 0) {
            setupFeaturedListingsCarouselPager();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("sIndustry", sIndustry);
        outState.putString("sFeaturedEventType", sFeaturedEventType);
        outState.putString("sFeaturedParentCategoryID", sFeaturedParentCategoryID);
        outState.putString("sCRMID", sCRMID);
        outState.putInt("nCurrentIndex", mViewPagerIndex);
        outState.putSerializable("oSearchParameterCollection", mSearchParams);

        if (mLandingPageAdapter != null)
            mLandingPageAdapter.removeAllfragments();

        super.onSaveInstanceState(outState);
    }

    private void SetCurrentState(Bundle savedInstanceState, Bundle bundle) {
        // On restore, every field comes from the saved bundle. On a fresh start, the values come
        // from the current industry and string resources, and the event type is taken from the
        // arguments if present, otherwise from a resource.
        if (savedInstanceState != null) {
            sIndustry = savedInstanceState.getString("sIndustry");
            sFeaturedEventType = savedInstanceState.getString("sFeaturedEventType");
            sFeaturedParentCategoryID = savedInstanceState.getString("sFeaturedParentCategoryID");
            sCRMID = savedInstanceState.getString("sCRMID");
            mViewPagerIndex = savedInstanceState.getInt("nCurrentIndex");
            mSearchParams = (SearchParameterCollection) savedInstanceState.getSerializable("oSearchParameterCollection");
        } else {
            sIndustry = Utils.GetCurrentIndustry(getActivity()).sFormalTitle;
            sFeaturedParentCategoryID = getResources().getString(R.string.featuredparentcategoryid);
            // A valid dealer group string takes priority over the plain CRM id.
            sCRMID = Validation.isValidString(getResources().getString(R.string.dealer_group)) ? getResources().getString(R.string.dealer_group) : getResources().getString(R.string.crmid);
            mSearchParams = Utils.getDefaultSearchParameterCollection(mContext);

            if (bundle != null && bundle.containsKey("sFeaturedEventType"))
                sFeaturedEventType = bundle.getString("sFeaturedEventType");
            else
                sFeaturedEventType = getResources().getString(R.string.eventtype);

            // The event type is also copied into the search parameters so that later requests
            // filter by it.
            mSearchParams.add(DetailedSearchParameters.EVENTTYPE, sFeaturedEventType);
        }
    }

    private View GatherView(LayoutInflater inflater, ViewGroup container) {
        // Looks up every view the other methods touch; it runs once per onCreateView, before any
        // listener can fire.
        View v = inflater.inflate(R.layout.fragment_landingpage_featured, container, false);

        vDrillDownItem = inflater.inflate(R.layout.drilldown_views_separator, container, false);
        DrillDownItemText = (TextView)vDrillDownItem.findViewById(R.id.text);

        llDrilldownContainer = (LinearLayout) v.findViewById(R.id.llDrilldownContainer);
        mViewPager = (ViewPager) v.findViewById(R.id.featuredpager);

        //LINE SEPARATOR
        mLineSeparator = v.findViewById(R.id.catLineSeparator);
        mNoListings = (TextView)v.findViewById(R.id.noListings);
        mPB = (ProgressBar)v.findViewById(R.id.pb);

        topAdWrapper = (RelativeLayout) v.findViewById(R.id.topAdWrapper);
        rlFeaturedListingsWrapper = (RelativeLayout) v.findViewById(R.id.rlFeaturedListingsWrapper);

        return v;
    }

    private void SetupDependencies() {
        mContext = getActivity();
    }

    /**
     * The container is hidden first and shown again only when at least one category arrived, so an
     * empty result leaves it hidden.
     */
    private GetDealerCategoriesAsyncTask.DealerCategoriesListener mCategoriesListener = new
            GetDealerCategoriesAsyncTask.DealerCategoriesListener() {
                @Override
                public void populateCategories(CategoryHelper jsonData) {
                    mCategories = jsonData.lCategories;
                    llDrilldownContainer.setVisibility(View.GONE);

                    if (mCategories.size() > 0) {
                        SetUpCategoriesList(jsonData.lCategories);

                        llDrilldownContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void handleError(CategoryHelper jsonHelper) {

                    jsonHelper.setAlertListener(new JSONHelperWrapper.AlertListener() {
                        @Override
                        public void onRetryAction() {
                            mCategoriesAsyncTask = makeNewGetCategoriesAsyncTask();
                            mCategoriesAsyncTask.execute();
                        }

                        @Override
                        public void onCloseAction() {
                            // Closing the error dialog sends a back press to the activity, which
                            // leaves this page.
                            getActivity().onBackPressed();
                        }
                    });

                    jsonHelper.getErrorAlertDialog(getActivity()).show();
                }
            };

    private void SetUpCategoriesList(List<Category> lCategories) {
        // create the adapter
        DrillDownAdapter oAdapter = new DrillDownAdapter(lCategories, mContext, new DrillDownAdapter.DrilldownObjectSelectListener() {
            @Override
            public void onClick(DrillDownObject object) {
                mListener.onCatSelected(object);
            }
        });

        if(oAdapter.getAllViews(llDrilldownContainer).size() > 0) {
            mLineSeparator.setVisibility(View.VISIBLE);

            llDrilldownContainer.removeAllViews();
            for (View oSearchCategory : oAdapter.getAllViews(llDrilldownContainer)) {
                llDrilldownContainer.addView(oSearchCategory);
            }
            llDrilldownContainer.setVisibility(View.VISIBLE);

            mNoListings.setVisibility(View.GONE);
        } else {
            llDrilldownContainer.setVisibility(View.GONE);

            mNoListings.setVisibility(View.VISIBLE);
        }
    }

    private void setupFeaturedListingsCarouselPager() {
        // Creates a new adapter on each call; a selection forwards the listing to the host and
        // records the page, so a rebuild returns to it.
        mLandingPageAdapter = new LandingPageAdapter(mContext, getChildFragmentManager(), mListingsHelper, new LandingPageAdapter.OnListingSelectedListener() {
            @Override
            public void onListingSelected(Listing selectedListing, int currentItem) {
                mListener.OnListingsSelected(selectedListing);
                mViewPagerIndex = currentItem;
            }
        });

        mViewPager.setAdapter(mLandingPageAdapter);
        mViewPager.setCurrentItem(mViewPagerIndex);
        // Keeps four pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setPageMargin(getDynamicPagerMargin());
    }

    private void SetUpObjects() {
        // Truck and Trailer use the category id from their own enum entry; every other industry,
        // including an unrecognised one, falls back to the resource list.
        Industry nCurrentIndustry = Industry.GetEnumIndustryByString(mSearchParams.get(DetailedSearchParameters.INDUSTRY));
        if(nCurrentIndustry == Industry.TRUCK) {
            sCategoryIDList = String.valueOf(Industry.TRUCK.nCategoryID);
        } else if(nCurrentIndustry == Industry.TRAILER) {
            sCategoryIDList = String.valueOf(Industry.TRAILER.nCategoryID);
        } else {
            sCategoryIDList = getResources().getString(R.string.categoryidlist);
        }
    }

    private int getDynamicPagerMargin() {
        // Computes the card width minus the screen width and adds 24. For example, a 1080 px
        // screen with an 800 px card gives -280 + 24 = -256, and this negative margin pulls the
        // pages closer than their full width.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        float fFeaturedRatio = getResources().getDimension(R.dimen.featured_carousel_cardview_width);
        float fVal = (width - fFeaturedRatio) * -1;

        return (int)fVal + 24;
    }

    private void StopAsyncTask() {
        // Cancels only tasks that have not finished; tasks that already delivered are left alone.
        if (mFeaturedListingsAsyncTask != null && mFeaturedListingsAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            mFeaturedListingsAsyncTask.cancel(true);

        if (mCategoriesAsyncTask != null && mCategoriesAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            mCategoriesAsyncTask.cancel(true);
    }

    public void UpdateAdapter() {
        // Hides the page and shows the progress bar only in hosted apps, where a listings fetch
        // follows.
        llDrilldownContainer.setVisibility(View.GONE);
        mPB.setVisibility(Utils.IsHostedApp() ? View.VISIBLE : View.GONE);
        mViewPager.setVisibility(View.GONE);
        mLineSeparator.setVisibility(View.GONE);
        mListingsHelper = null;
        mLandingPageAdapter = null;

        // Update the current state by changing the featured event type bundle
        Bundle bundle = new Bundle();
        bundle.putString("sFeaturedEventType", sFeaturedEventType);
        SetCurrentState(null, bundle);

        if (Utils.IsHostedApp()) {
            mNoListings.setVisibility(View.GONE);
            mFeaturedListingsAsyncTask = MakeNewFeaturedListingsAsyncTask();
            mFeaturedListingsAsyncTask.execute();
        }

        mCategoriesAsyncTask = makeNewGetCategoriesAsyncTask();
        mCategoriesAsyncTask.execute();
    }

    public String getsFeaturedEventType() {
        return sFeaturedEventType;
    }

    private void SetupFeaturedListingsViews() {
        // The pager fades in from zero alpha in both branches, and the progress bar is always
        // hidden afterwards.
        if (mListingsHelper != null && mListingsHelper.lListings.size() > 0) {
            rlFeaturedListingsWrapper.setVisibility(View.VISIBLE);
            setupFeaturedListingsCarouselPager();
            mViewPager.setVisibility(View.VISIBLE);
            mViewPager.setAlpha(0);
            mViewPager.animate().alpha(1);
        } else {
            rlFeaturedListingsWrapper.setVisibility(View.GONE);
            mViewPager.setAlpha(0);
            mViewPager.animate().alpha(1);
        }

        mPB.setVisibility(View.GONE);
    }

    /*
     * TOP BANNER AD Methods
     */

    private void checkTopAdStatus() {
        // Nothing happens if the helper reports the ad as hidden. Otherwise the ad is fetched when
        // there is no view yet or the last load failed, and in any other case the existing view is
        // reloaded and its dismiss listener attached again.
        boolean isHiding = topAdViewHelper.hideAd(topAdWrapper, settings);
        if (!isHiding) {
            if (topAdView == null || !topAdParent.isDidAdLoad()) {
                oTopAds = makeNewGetTopAdAsyncTask();
                oTopAds.execute();
            } else {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);

                // Setup a listener to dismiss the ad
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
            }
        }
    }

    private GetDealerCategoriesAsyncTask makeNewGetCategoriesAsyncTask() {
        // Must run first so that sCategoryIDList matches the industry in mSearchParams.
        SetUpObjects();
        GetDealerCategoriesAsyncTask getDealerCategoriesAsyncTask = new GetDealerCategoriesAsyncTask(
                null,
                mSearchParams.get(DetailedSearchParameters.INDUSTRY),
                mSearchParams.get(DetailedSearchParameters.CRMID),
                mSearchParams.get(DetailedSearchParameters.GROUPNAME),
                sCategoryIDList,
                sFeaturedEventType,
                getActivity()
        );

        getDealerCategoriesAsyncTask.setListener(mCategoriesListener);
        return getDealerCategoriesAsyncTask;
    }

    /**
     * Create a new GetTopAdAsyncTask
     * @return A GetTopAdAsyncTask
     */
    private GetTopAdAsyncTask makeNewGetTopAdAsyncTask() {
        // Passes the current topAdParent, which is null before the first successful load, together
        // with the wrapper the ad goes into.
        GetTopAdAsyncTask newTopAdTask = new GetTopAdAsyncTask(topAdParent,
                getActivity(), topAdWrapper);
        newTopAdTask.setListener(mDoubleClickTopAdListener);
        return newTopAdTask;
    }

    private GetTopAdAsyncTask.DoubleClickTopAdListener mDoubleClickTopAdListener = new GetTopAdAsyncTask.DoubleClickTopAdListener() {
        @Override
        public void populateTopAd(DoubleClickAdParent adParent) {
            // Ignores a missing parent or ad unit, and respects the preference saying the ad
            // should not be shown.
            if ((adParent == null) || (adParent.doubleClickAdUnit == null))
                return;
            else if (!TopAdViewHelper.shouldDisplayTopAd(settings))
                return;

            topAdParent = adParent;
            // A local helper is used here; it shadows the field created in onCreateView.
            TopAdViewHelper topAdViewHelper = new TopAdViewHelper(context);
            topAdView = topAdViewHelper.loadTopAdView(topAdParent, topAdWrapper, settings);
            topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Tasks cancelled here are started again by onResume when their data is still missing.
        StopAsyncTask();
    }

    @Override
    public void onStop() {
        super.onStop();
        StopAsyncTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StopAsyncTask();
    }

    /**
     * Implemented by the host activity; onAttach enforces this.
     */
    public interface LandpageListingListener {
        void OnListingsSelected(Listing oSelectedListing);
        void onCatSelected(DrillDownObject object);
    }
}
