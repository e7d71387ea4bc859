/*
 * Shows the manufacturer step of a drill-down. Its state comes from saved state first, then
 * arguments. If it holds no list it loads manufacturers in a background task, then fills the list
 * with an optional blank spacer header and a "view all" header. A tap either hands the
 * manufacturer to the parent DrillDownDialog in popup mode, or writes it into the shared search
 * parameters and opens models or listings. Outside SearchActivity, each resume also reuses or
 * fetches a standard ad and a top ad, and a set drill-down model flag jumps straight to models
 * after loading.
 */
package tallenix.material.template.dealer.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.SearchActivity;
import tallenix.material.template.dealer.app.asynctasks.GetDealerManufacturersAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.GetDoubleClickAdsAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.GetTopAdAsyncTask;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.Manufacturer;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.material.template.dealer.app.dialogs.DrillDownDialog;
import tallenix.material.template.dealer.app.enums.AdGroup;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.material.template.dealer.app.helpers.DoubleClickHelper;
import tallenix.material.template.dealer.app.helpers.DrillDownHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.ManufacturerHelper;
import tallenix.material.template.dealer.app.helpers.TopAdViewHelper;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.Utils;

public class ManufacturersFragment extends GeneralTabChildFragment {
    /**
     * Spacer height used when neither saved state nor arguments give nHeaderSize; SetUpListView
     * passes it through Utils.ConvertPXtoDIP.
     */
    private static final int DEFAULT_HEADER_SIZE = 50;

    /**
     * Kept across resumes: a non-empty list is redrawn without fetching again, and it is written
     * to saved state.
     */
    List<Manufacturer> mManufacturers;
    Manufacturer manufacturer;
    GetDealerManufacturersAsyncTask oDealerManufacturers;
    ListView mManufacturersListView;
    ProgressBar mPB;
    SharedPreferences settings;
    private int nHeaderSize;
    /**
     * When true, a blank spacer header sits at list position 0 and shifts every manufacturer's
     * position by one.
     */
    private boolean bAddHeader;
    /**
     * Popup mode sends taps to the parent DrillDownDialog instead of navigating to the next step.
     */
    boolean bPopup;

    //google doubleclick and top ad/dfp
    private RelativeLayout adWrapper;
    private GetDoubleClickAdsAsyncTask oDoubleClickAds;
    private PublisherAdView adView;
    private Context context;

    //top ad - dfp
    private boolean isInitialLoadPortrait;
    private TopAdViewHelper topAdViewHelper;
    private GetTopAdAsyncTask oTopAds;
    private RelativeLayout topAdWrapper;
    private PublisherAdView topAdView;
    private DoubleClickAdParent topAdParent;

    private boolean isSearchActivity;
    /**
     * Set from the ISDRILLDOWNMODELVIEW parameter; after the list loads, goToModelFrag skips this
     * screen.
     */
    private boolean isDrilldownModelView = false;
    /**
     * Holds the ad request settings and is replaced by a non-null loaded result; its isDidAdLoad
     * decides between reattaching adView and fetching again.
     */
    private DoubleClickAdParent viewAdParent = new DoubleClickAdParent();
    private static final String TAG = "ManufacturersFragment";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onCreateView reads preferences, orientation and helpers from it, and
        // attach runs before view creation.
        this.context = context;
        AnalyticsHelper.logView(AnalyticsViewType.DRILLDOWN_MANUFACTURER);
    }

    public ManufacturersFragment() {}

    public static ManufacturersFragment newInstance() {
        ManufacturersFragment myFragment = new ManufacturersFragment();
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = GatherViews(inflater, container);
        // mSearchParams must be filled here before the ISDRILLDOWNMODELVIEW check below reads it;
        // GatherViews runs first so the listeners have a list view.
        SetCurrentState(savedInstanceState, getArguments());
        SetCustomListeners();

        settings = context.getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE);
        isInitialLoadPortrait = isPortraitOrientation();
        topAdViewHelper = new TopAdViewHelper(context);

        if(getActivity() instanceof SearchActivity) {
            isSearchActivity = true;
        }

        // Any non-empty value of the parameter turns on the redirect to models.
        if(!mSearchParams.get(DetailedSearchParameters.ISDRILLDOWNMODELVIEW).isEmpty()) {
            isDrilldownModelView = true;
        }

        return view;
    }

    /**
     * Builds a manufacturer from the name already in the search parameters and navigates as a
     * non-header tap. That means ModelsFragment, or ListingsFragment for trailers.
     */
    private void goToModelFrag() {
        Manufacturer manufacturer = new Manufacturer();
        manufacturer.ManufacturerName = mSearchParams.get(DetailedSearchParameters.MANUFACTURER);
        // Removed before the bundle is built, so getBundleForNextFragment skips its flag branch
        // and the next screen does not redirect again.
        mSearchParams.remove(DetailedSearchParameters.ISDRILLDOWNMODELVIEW);
        DrillDownHelper ddHelper = new DrillDownHelper(false, getChosenParam(false, manufacturer), getChooseNextParam(false), getChildTAG());
        GeneralTabChildFragment mf = getNextFragment(false);
        goToNextDrillDown(mf, getBundleForNextFragment(manufacturer, false), ddHelper, mf.getChildTAG(), true);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.setCurrentScreen(getActivity(), "Manufacturer Drilldown");

        checkAdStatus();
        checkTopAdStatus();

        // A list held from earlier is redrawn directly; a null or empty list starts a fresh load,
        // and a new task is built each time because an AsyncTask runs only once.
        if (mManufacturers != null && mManufacturers.size() > 0) {
            SetUpListView(mManufacturers);
        }
        else {
            oDealerManufacturers = makeNewGetDealerManufacturerAsyncTask();
            oDealerManufacturers.execute();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a rotation, a loaded ad is moved back into the wrapper instead of being requested
        // again.
        if(adView != null && viewAdParent.isDidAdLoad()) {
            reloadDoubleClickAd();
        }

        if(!topAdViewHelper.hideAd(topAdWrapper, settings) && topAdView != null) {
            topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
            topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys here must match those read in SetCurrentState.
        savedInstanceState.putSerializable("lManufacturers", (ArrayList<Manufacturer>) mManufacturers);
        savedInstanceState.putBoolean("bPopup", bPopup);
        savedInstanceState.putBoolean("bAddHeader", bAddHeader);
        savedInstanceState.putInt("nHeaderSize", nHeaderSize);
        savedInstanceState.putSerializable("oSearchParameterCollection", mSearchParams);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public AsyncTask getAsyncTaskObject() {
        return oDealerManufacturers;
    }

    private View GatherViews(LayoutInflater inflater, ViewGroup container) {
        // Get Original View
        View view = inflater.inflate(R.layout.fragment_manufacturers, container, false);

        // Get Views from View
        mManufacturersListView = (ListView)view.findViewById(R.id.manufacturers_list);
        mPB = (ProgressBar)view.findViewById(R.id.pb);

        //top ad view/dfp
        topAdWrapper = (RelativeLayout)getActivity().findViewById(R.id.topAdWrapper);

        //standard doubleclick ad view
        adWrapper = (RelativeLayout)getActivity().findViewById(R.id.doubleClickWrapper);
        // Cleared so an ad left by a previous screen does not stay visible; null when the activity
        // layout has no such container.
        if(adWrapper != null) {
            adWrapper.removeAllViews();
        }

        return view;
    }

    private void SetCustomListeners() {
        mManufacturersListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the blank spacer header do nothing.
                if (isBlankView(view)) {
                    return;
                }
                Manufacturer manufacturer = null;
                // Example: with both the view-all and spacer headers present, position 2 maps to
                // manufacturer index 0, and header taps give a negative index.
                int nOffset = (bViewAllViewExists ? 1 : 0) + (bAddHeader ? 1 : 0);
                int nActualPosition = position - nOffset;

                // For a header tap manufacturer stays null. getChosenParam then returns "all"
                // without touching it, while popup mode passes the null on to DrillDownSelected.
                if (nActualPosition >= 0) {
                    manufacturer = mManufacturers.get(nActualPosition);
                }

                if (bPopup) {
                    ((DrillDownDialog)ManufacturersFragment.this.getParentFragment()).DrillDownSelected(manufacturer);
                } else {
                    DrillDownHelper ddHelper = new DrillDownHelper(false,
                                                            getChosenParam(isHeaderView(view), manufacturer),
                                                            getChooseNextParam(isHeaderView(view)),
                                                            getChildTAG());
                    GeneralTabChildFragment mf = getNextFragment(isHeaderView(view));
                    goToNextDrillDown(mf, getBundleForNextFragment(manufacturer, isHeaderView(view)), ddHelper, mf.getChildTAG(), true);
                }
            }
        });
    }

    private String getChooseNextParam(boolean isHeaderView) {
        // Label for the next step: "model", or empty for trailers and for the header, since those
        // go straight to listings.
        return getCurrentIndustry(mSearchParams) != Industry.TRAILER && !isHeaderView ? getString(R.string.model) : "";
    }

    private String getChosenParam(boolean isHeaderView, Manufacturer manufacturer) {
        return isHeaderView ? getString(R.string.all) : manufacturer.getName();
    }

    private GeneralTabChildFragment getNextFragment(boolean isHeaderView) {
        // Trailers and the header skip the model step and open listings.
        return (isHeaderView || getCurrentIndustry(mSearchParams) == Industry.TRAILER) ? new ListingsFragment() : new ModelsFragment();
    }

    private Bundle getBundleForNextFragment(Manufacturer manufacturer, boolean isHeaderView) {
        Bundle bundle = new Bundle();
        // Starts from this fragment's own arguments, then the search parameter key is overwritten
        // with the updated collection below.
        bundle.putAll(getArguments());
        if (isHeaderView) {
            // mSearchParams itself is changed, so this fragment's collection also carries the
            // choice after navigating.
            mSearchParams.remove(DetailedSearchParameters.MANUFACTURER);
        } else {
            mSearchParams.add(DetailedSearchParameters.MANUFACTURER, manufacturer.getName());
            if(!mSearchParams.get(DetailedSearchParameters.ISDRILLDOWNMODELVIEW).isEmpty()) {
                // With the drill-down model flag still set, MANUFACTURER is also added from
                // getManufacturerName.
                mSearchParams.add(DetailedSearchParameters.MANUFACTURER, manufacturer.getManufacturerName());
            }
        }
        // Model and model group are cleared because they belonged to an earlier manufacturer
        // choice.
        clearModelData();
        bundle.putSerializable("oSearchParameterCollection", mSearchParams);
        return bundle;
    }

    private void clearModelData() {
        mSearchParams.remove(DetailedSearchParameters.MODEL);
        mSearchParams.remove(DetailedSearchParameters.MODELGROUP);
    }

    private void checkAdStatus(){
        // No ads are requested when hosted in SearchActivity.
        if (!isSearchActivity) {
            if(adView != null && viewAdParent.isDidAdLoad()) {
                reloadDoubleClickAd();
            }
            else {
                oDoubleClickAds = makeNewGetDoubleClickAdsAsyncTask();
                oDoubleClickAds.execute();
            }
        }
    }

    private void checkTopAdStatus() {
        if (!isSearchActivity) {
            // hideAd decides from the wrapper and preferences whether the top ad is skipped.
            if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
                // topAdView is checked first because topAdParent stays null until populateTopAd
                // has set both.
                if (topAdView != null && topAdParent.isDidAdLoad()) {
                    topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                    topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
                }
                else {
                    oTopAds = makeNewGetTopAdAsyncTask();
                    oTopAds.execute();
                }
            }
        }
    }

    /**
     * The ad view is detached from its previous parent before adding, since a view with a parent
     * cannot be added to another group.
     */
    private void reloadDoubleClickAd() {
        adWrapper.removeAllViews();
        final ViewGroup view = adView;
        final ViewParent viewParent = view.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
        // If the screen started in landscape the ad uses SMART_BANNER sizing.
        if(!isInitialLoadPortrait) {
            adView.setAdSizes(AdSize.SMART_BANNER);
        }
        adWrapper.setVisibility(View.VISIBLE);
        adWrapper.addView(view);
    }

    private void SetUpListView(List<Manufacturer> lManufacturers) {
        // The header-count check keeps repeated resumes from adding a second spacer.
        if (bAddHeader && mManufacturersListView.getHeaderViewsCount() == 0) {
            View view = new View(getActivity());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.ConvertPXtoDIP(getActivity(), nHeaderSize)));
            view.setTag(BLANK_HEADER);
            mManufacturersListView.addHeaderView(view);
        }
        // "View all" is added only for more than one manufacturer and only while just the spacer
        // (or nothing) is present. Example: bAddHeader true and one header means add; afterwards
        // the count is 2 and this is skipped.
        if (lManufacturers.size() > 1 && (mManufacturersListView.getHeaderViewsCount() == (bAddHeader ? 1 : 0))) {
            super.addViewAllHeader(mManufacturersListView);
        }
        super.SetUpListView(lManufacturers, mManufacturersListView, mPB);
    }

    private void SetCurrentState(Bundle savedInstanceState, Bundle arguments) {
        // Saved state takes precedence over arguments.
        if (savedInstanceState != null) {
            mManufacturers = (List<Manufacturer>)savedInstanceState.getSerializable("lManufacturers");
            bPopup = savedInstanceState.getBoolean("bPopup", false);
            bAddHeader = savedInstanceState.getBoolean("bAddHeader", false);
            // Missing keys fall back to false and DEFAULT_HEADER_SIZE.
            nHeaderSize = savedInstanceState.getInt("nHeaderSize", DEFAULT_HEADER_SIZE);
            mSearchParams = (SearchParameterCollection) savedInstanceState.getSerializable("oSearchParameterCollection");
        }
        else if (arguments != null) {
            bPopup = arguments.getBoolean("bPopup", false);
            bAddHeader = arguments.getBoolean("bAddHeader", false);
            nHeaderSize = arguments.getInt("nHeaderSize", DEFAULT_HEADER_SIZE);
            mSearchParams = (SearchParameterCollection) arguments.getSerializable("oSearchParameterCollection");
        }
    }

    private boolean isPortraitOrientation() {
         return this.context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    private Industry getCurrentIndustry(SearchParameterCollection search) {
        // Industry is parsed from the INDUSTRY search parameter string.
        return Industry.GetEnumIndustryByString(search.get(DetailedSearchParameters.INDUSTRY));
    }

    @Override
    public DrillDownHelper getNextChild(DrillDownObject drillDownObject, Activity activity) {
        // This step supplies no next child through this path; navigation goes through the tap
        // handler instead.
        return null;
    }

    private GetDealerManufacturersAsyncTask makeNewGetDealerManufacturerAsyncTask()
    {
        // The request is built from the current search parameters, so a load after a change to
        // them uses the new values.
        GetDealerManufacturersAsyncTask myTask = new GetDealerManufacturersAsyncTask(mPB,
                                                                                     getCurrentIndustry(mSearchParams).sFormalTitle,
                                                                                     mSearchParams.get(DetailedSearchParameters.CRMID),
                                                                                     mSearchParams.get(DetailedSearchParameters.GROUPNAME),
                                                                                     mSearchParams.get(DetailedSearchParameters.CATEGORYID),
                                                                                     mSearchParams.get(DetailedSearchParameters.EVENTTYPE),
                                                                                     getActivity());
        myTask.setListener(mManufacturersListener);
        return myTask;
    }

    private GetDealerManufacturersAsyncTask.DealerManufacturersListener mManufacturersListener =
            new GetDealerManufacturersAsyncTask.DealerManufacturersListener() {
                @Override
                public void populateManufacturers(ManufacturerHelper manufacturerHelper) {
                    mManufacturers = manufacturerHelper.lManufacturers;
                    // An empty result hides both the list and the progress bar.
                    if(mManufacturers.size() > 0) {
                        SetUpListView(mManufacturers);
                    } else {
                        mManufacturersListView.setVisibility(View.GONE);
                        mPB.setVisibility(View.GONE);
                    }

                    // The model redirect runs even when no manufacturers came back.
                    if(isDrilldownModelView) {
                        goToModelFrag();
                    }
                }

                @Override
                public void handleError(ManufacturerHelper manufacturerHelper) {
                    // Retry builds and runs a fresh task; close leaves the screen through the back
                    // action.
                    manufacturerHelper.setAlertListener(new JSONHelperWrapper.AlertListener() {
                        @Override
                        public void onRetryAction() {
                            oDealerManufacturers = makeNewGetDealerManufacturerAsyncTask();
                            oDealerManufacturers.execute();
                        }

                        @Override
                        public void onCloseAction() {
                            getActivity().onBackPressed();
                        }
                    });
                    manufacturerHelper.getErrorAlertDialog(getActivity()).show();
                }
            };

    private GetDoubleClickAdsAsyncTask makeNewGetDoubleClickAdsAsyncTask() {
        // Request settings are fixed to the standard listings group and the Aircraft category
        // whatever the current industry.
        viewAdParent.setDoubleClickAdSettings(new DoubleClickAdSettings(AdGroup.STANDARDLISTINGS,
                                                                        MMMeBaseCategory.Aircraft.valueToString(),
                                                                        "0"));
        GetDoubleClickAdsAsyncTask myTask = new GetDoubleClickAdsAsyncTask(viewAdParent,
                                                                            getActivity(),
                                                                            adWrapper);
        myTask.setListener(mDoubleClickAdsListener);
        return myTask;
    }

    private GetTopAdAsyncTask makeNewGetTopAdAsyncTask() {
        GetTopAdAsyncTask myTask = new GetTopAdAsyncTask(topAdParent,
                getActivity(),
                topAdWrapper);

        myTask.setListener(mDoubleClickTopAdListener);
        return myTask;
    }

    private GetDoubleClickAdsAsyncTask.DoubleClickListener mDoubleClickAdsListener =
            new GetDoubleClickAdsAsyncTask.DoubleClickListener() {
                @Override
                public void populateAds(DoubleClickAdParent ads) {
                    // A screen the user has left (popped, or under the next one) shows no ad:
                    // the wrapper is the next screen's now. Coming back resumes it, which asks
                    // for the ad again.
                    if (!isAdded())
                        return;
                    // A null result keeps the previous settings object.
                    if (ads != null) {
                        viewAdParent = ads;
                    }
                    final PublisherAdView viewAd = new PublisherAdView(getActivity());
                    viewAd.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // adView is set only when an ad unit with a non-empty code arrived; otherwise
                    // the next checkAdStatus fetches again.
                    if(ads != null && ads.getDoubleClickAdUnit() != null && !ads.getDoubleClickAdUnit().getAdUnitCode().isEmpty())
                    {
                        DoubleClickHelper helper = new DoubleClickHelper();
                        helper.loadAdView(ads, viewAd, adWrapper);
                        adView = viewAd;
                    }
                }
            };

    private GetTopAdAsyncTask.DoubleClickTopAdListener mDoubleClickTopAdListener =
            new GetTopAdAsyncTask.DoubleClickTopAdListener() {

                @Override
                public void populateTopAd(DoubleClickAdParent ads) {
                    if (!isAdded())
                        return;
                    if(ads != null && ads.getDoubleClickAdUnit() != null) {
                        // Preferences decide whether the top ad may show; if not, topAdParent and
                        // topAdView stay unset.
                        if(TopAdViewHelper.shouldDisplayTopAd(settings)) {
                            topAdParent = ads;
                            TopAdViewHelper helper = new TopAdViewHelper(ManufacturersFragment.this.context);
                            topAdView = helper.loadTopAdView(topAdParent, topAdWrapper, settings);
                            helper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
                        }
                    }
                }
            };

    @Override
    public String getChildTAG() {
        return TAG;
    }

    @Override
    public void loadNewChild(DrillDownObject drillDownObject, Boolean isNewDrillDown){}

}
