/*
 * Shows the models available for the chosen category and, on a tap, opens the listings screen with
 * the search narrowed to that model or model group. Creating the view restores the list, the
 * header flag and the search parameters from saved state or arguments, and hooks up the click
 * listener. Resuming either rebuilds the list from models already held or starts a fetch task
 * whose listener fills the list. Alongside this it manages two ad banners placed in wrappers that
 * belong to the activity's layout, not the fragment's. A fetched ad view is kept and re-attached
 * on later resumes and rotations rather than requested again.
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
import tallenix.material.template.dealer.app.asynctasks.GetDealerModelsAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.GetDoubleClickAdsAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.GetTopAdAsyncTask;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.Model;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.material.template.dealer.app.enums.AdGroup;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.material.template.dealer.app.enums.ModelSearchType;
import tallenix.material.template.dealer.app.helpers.DoubleClickHelper;
import tallenix.material.template.dealer.app.helpers.DrillDownHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.ModelHelper;
import tallenix.material.template.dealer.app.helpers.TopAdViewHelper;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.Utils;

// This Screen lets you pick which model you want in a given Category
// NEXT SCREEN: Listings Screen

public class ModelsFragment extends GeneralTabChildFragment {

    private static final String TAG = "ModelsFragment";


    /**
     * Ends up with up to two header rows: an optional blank spacer and, for more than one model, a
     * "view all" row. Click positions must be shifted past them.
     */
    private ListView mModelsListView;
    private ProgressBar mPB;
    private List<Model> mModels;
    /**
     * When true, a blank spacer row of nHeaderSize is put above the list; it comes from the
     * arguments and is kept across saved state.
     */
    private boolean bAddHeader;
    private int nHeaderSize;

    private static final int DEFAULT_HEADER_SIZE = 50;

    /**
     * Held from onAttach because onCreateView, the orientation check and the top-ad listener all
     * need a Context.
     */
    private Context context;

    //AsyncTask
    private GetDealerModelsAsyncTask oDealerModels;
    private GetDoubleClickAdsAsyncTask oDoubleClickAds;
    private GetTopAdAsyncTask oTopAds;
    SharedPreferences settings;
    // DoubleClick
    private PublisherAdView adView;
    /**
     * Starts as an empty parent so checkAdStatus can call isDidAdLoad before any ad has arrived;
     * populateAds replaces it with the fetched parent.
     */
    private DoubleClickAdParent viewAdParent = new DoubleClickAdParent();
    private RelativeLayout adWrapper;

    private TopAdViewHelper topAdViewHelper;
    private PublisherAdView topAdView;
    private RelativeLayout topAdWrapper;
    /**
     * Stays null until a top ad arrives. checkTopAdStatus only reads it once topAdView is
     * non-null, and both are set together in populateTopAd.
     */
    private DoubleClickAdParent topAdParent;

    /**
     * Orientation captured when the view is created; reloadDoubleClickAd switches the banner to
     * smart-banner size only when the screen was first built in landscape.
     */
    private boolean isInitialLoadPortrait;




    public static ModelsFragment newInstance() {
        return new ModelsFragment();
    }

    public ModelsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        AnalyticsHelper.logView(AnalyticsViewType.DRILLDOWN_MODEL);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = GatherViews(inflater, container);
        SetCurrentState(savedInstanceState, getArguments());
        SetCustomListeners();
        settings = context.getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE);
        isInitialLoadPortrait = isPortraitOrientation();

        topAdViewHelper = new TopAdViewHelper(context);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.setCurrentScreen(getActivity(), "m");

        checkAdStatus();
        checkTopAdStatus();

        if (mModels == null || mModels.size() <= 0) {
            oDealerModels = makeNewGetDealerModelsAsyncTask();
            oDealerModels.execute();
        } else {
            SetUpListView(mModels);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (adView != null && viewAdParent.isDidAdLoad()) {
            reloadDoubleClickAd();
        }

        if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
            if (topAdView != null) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("lModels", (ArrayList<Model>) mModels);
        outState.putBoolean("bAddHeader", bAddHeader);
        outState.putInt("nHeaderSize", nHeaderSize);
        outState.putSerializable("oSearchParameterCollection", mSearchParams);

        super.onSaveInstanceState(outState);
    }

    private void SetCustomListeners() {
        mModelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Just going to do nothing here
                if (isBlankView(view))
                    return;

                // Converts the list position to a model index by skipping the header rows.
                // Example: with both the "view all" row and the blank spacer present, position 2
                // gives index 0, the first model; tapping a header row gives a negative index and
                // leaves model null.
                int index = position - (bViewAllViewExists ? 1 : 0) - (bAddHeader ? 1 : 0);
                Model model = null;
                if (index >= 0) {
                    model = mModels.get(index);
                }

                // A header row is recorded as the "all" choice; any other row records the model's
                // name.
                DrillDownHelper drillDown = new DrillDownHelper(false, getChosenParam(isHeaderView(view), model), "", getChildTAG());


                GeneralTabChildFragment nextFragment = getNextFragment();
                Bundle bundleForNextFragment = getBundleForNextFragment(model, isHeaderView(view));
                goToNextDrillDown(nextFragment, bundleForNextFragment, drillDown, nextFragment.getChildTAG(), true);
            }
        });
    }

    private String getChosenParam(boolean isHeaderView, Model model) {
        // model is null for a header row, so the header check must come first.
        return isHeaderView ? getString(R.string.all) : model.getName();
    }

    private GeneralTabChildFragment getNextFragment() {
        return new ListingsFragment();
    }

    private Bundle getBundleForNextFragment(Model model, boolean isHeaderView) {
        // Copies this screen's arguments so that the next screen gets the same header settings,
        // then replaces the search collection below.
        Bundle bundle = new Bundle();
        bundle.putAll(getArguments());
        // EXACT is the default. A model group switches it to CONTAINS further down.
        mSearchParams.add(DetailedSearchParameters.MODELSEARCHTYPE, ModelSearchType.EXACT.sValue);


        if (!isHeaderView) {
            String sModelName = model.getName(), sModelGroupName = model.ModelGroupName;
            // If ModelGroup, then we do a Contains instead of an Exact search (with the series suffix removed from the name)
            if (model.IsModelGroup) {
                // A group name has the " series" suffix stripped, so a row named "X Series"
                // searches for the group "X" with an empty model name. The row's own model is
                // left as it is, so tapping the row again searches the same group.
                sModelGroupName = model.ModelName.replace(" " + getString(R.string.series), "");
                sModelName = "";

                mSearchParams.add(DetailedSearchParameters.MODELSEARCHTYPE, ModelSearchType.CONTAINS.sValue);
            }
            mSearchParams.add(DetailedSearchParameters.MODEL, sModelName);
            mSearchParams.add(DetailedSearchParameters.MODELGROUP, sModelGroupName);
        } else {
            // Choosing "all" drops any model or group picked earlier, so the listings cover the
            // whole category.
            mSearchParams.remove(DetailedSearchParameters.MODEL);
            mSearchParams.remove(DetailedSearchParameters.MODELGROUP);
        }

        // Puts this fragment's own collection, now changed, into the bundle, so its saved state
        // also carries the last choice.
        bundle.putSerializable("oSearchParameterCollection", mSearchParams);
        return bundle;
    }

    private GetDealerModelsAsyncTask.DealerModelsListener mModelsListener = new GetDealerModelsAsyncTask.DealerModelsListener() {

        @Override
        public void populateModels(ModelHelper objs) {
            mModels = objs.lModels;
            if (mModels.size() > 0)
                SetUpListView(mModels);
            else {
                mModelsListView.setVisibility(View.GONE);
                mPB.setVisibility(View.GONE);
            }
        }

        @Override
        public void handleError(ModelHelper objs) {
            objs.setAlertListener(new JSONHelperWrapper.AlertListener() {
                @Override
                public void onRetryAction() {
                    oDealerModels = makeNewGetDealerModelsAsyncTask();
                    oDealerModels.execute();
                }

                @Override
                public void onCloseAction() {
                    getActivity().onBackPressed();
                }
            });
            objs.getErrorAlertDialog(getActivity()).show();
        }
    };

    private GetDoubleClickAdsAsyncTask.DoubleClickListener mDoubleClickAdsListener = new GetDoubleClickAdsAsyncTask.DoubleClickListener() {
        @Override
        public void populateAds(DoubleClickAdParent parent) {
            // A screen the user has left (popped, or under the next one) shows no ad: the wrapper
            // is the next screen's now. Coming back resumes it, which asks for the ad again.
            if (!isAdded())
                return;
            viewAdParent = parent;
            // A new ad view is built for each result. It replaces adView only when the parent has
            // an ad unit with a non-empty code; otherwise the old view, if any, stays.
            PublisherAdView newAdView = new PublisherAdView(getActivity());
            newAdView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            if (parent != null) {
                if (parent.doubleClickAdUnit != null && !parent.getDoubleClickAdUnit().getAdUnitCode().isEmpty()) {
                    new DoubleClickHelper().loadAdView(parent, newAdView, adWrapper);
                    adView = newAdView;
                }
            }
        }
    };

    private GetTopAdAsyncTask.DoubleClickTopAdListener mDoubleClickTopAdListener = new GetTopAdAsyncTask.DoubleClickTopAdListener() {
        @Override
        public void populateTopAd(DoubleClickAdParent parent) {
            if (!isAdded())
                return;
            if (parent != null) {
                if (parent.doubleClickAdUnit != null && TopAdViewHelper.shouldDisplayTopAd(settings)) {
                    topAdParent = parent;
                    TopAdViewHelper topAdViewHelper1 = new TopAdViewHelper(context);
                    topAdView = topAdViewHelper1.loadTopAdView(topAdParent, topAdWrapper, settings);
                    topAdViewHelper1.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
                }
            }
        }
    };


    /**
     * Re-attaches the banner that is already loaded, or starts a new ad request when no ad view
     * exists or the last one didn't load.
     */
    private void checkAdStatus() {
        if ((adView != null && viewAdParent.isDidAdLoad())) {
            reloadDoubleClickAd();
        } else {

            oDoubleClickAds = makeNewGetDoubleClickAdsAsyncTask();
            oDoubleClickAds.execute();
        }
    }

    private void checkTopAdStatus() {
        // Does nothing when the helper hides the top ad. The && stops topAdParent from being read
        // while no top ad has been loaded.
        if (!topAdViewHelper.hideAd(topAdWrapper, settings)) {
            if ((topAdView != null && topAdParent.isDidAdLoad())) {

                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);

            } else {
                oTopAds = makeNewGetTopAdAsyncTask();
                oTopAds.execute();
            }
        }
    }

    private void reloadDoubleClickAd() {
        // The wrapper is shared across screens, so it is cleared first. The ad view is also
        // detached from any old parent, because Android refuses to add a view that already has a
        // parent.
        adWrapper.removeAllViews();

        ViewParent parent = adView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }

        if (!isInitialLoadPortrait) {
            adView.setAdSizes(AdSize.SMART_BANNER);
        }

        adWrapper.addView(adView);
        adWrapper.setVisibility(View.VISIBLE);
    }


    public boolean isPortraitOrientation() {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }


    private void SetUpListView(List<Model> list) {
        // The header count checks keep resumes from stacking rows. Example: with bAddHeader on and
        // three models, the first call adds the spacer (count 1) and then "view all" (count 2). On
        // the next resume the count is 2, not 0 or 1, so neither row is added again.
        if (bAddHeader && mModelsListView.getHeaderViewsCount() == 0) {
            View blankView = new View(getActivity());
            blankView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.ConvertPXtoDIP(getActivity(), nHeaderSize)));
            blankView.setTag(GeneralTabChildFragment.BLANK_HEADER);
            mModelsListView.addHeaderView(blankView);
        }
        if (list.size() > 1 && mModelsListView.getHeaderViewsCount() == (bAddHeader ? 1 : 0))
            super.addViewAllHeader(mModelsListView);

        super.SetUpListView(list, mModelsListView, mPB);
    }

    private void SetCurrentState(Bundle savedInstanceState, Bundle arguments) {
        // Saved state takes priority over arguments, and the header size falls back to
        // DEFAULT_HEADER_SIZE. If neither bundle is present, mSearchParams keeps whatever it held,
        // and the fetch task reads from it.
        if (savedInstanceState != null) {
            mModels = (List<Model>) savedInstanceState.getSerializable("lModels");
            bAddHeader = savedInstanceState.getBoolean("bAddHeader", false);
            nHeaderSize = savedInstanceState.getInt("nHeaderSize", DEFAULT_HEADER_SIZE);
            mSearchParams = (SearchParameterCollection) savedInstanceState.getSerializable("oSearchParameterCollection");
        } else if (arguments != null) {
            bAddHeader = arguments.getBoolean("bAddHeader", false);
            nHeaderSize = arguments.getInt("nHeaderSize", DEFAULT_HEADER_SIZE);
            mSearchParams = (SearchParameterCollection) arguments.getSerializable("oSearchParameterCollection");
        }
    }

    private View GatherViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_models, container, false);
        mModelsListView = (ListView) view.findViewById(R.id.models_list);
        mPB = (ProgressBar) view.findViewById(R.id.pb);

        // Both ad wrappers are in the activity's layout, so they are looked up through the
        // activity and emptied, which removes ads a previous screen left behind.
        adWrapper = (RelativeLayout) getActivity().findViewById(R.id.doubleClickWrapper);
        adWrapper.removeAllViews();

        topAdWrapper = (RelativeLayout) getActivity().findViewById(R.id.topAdWrapper);
        topAdWrapper.removeAllViews();

        return view;
    }

    @Override
    public void loadNewChild(DrillDownObject oChild, Boolean addToBackstack) {
    }

    @Override
    public DrillDownHelper getNextChild(DrillDownObject oChild, Activity parentActivity) {
        return null;
    }

    @Override
    public String getChildTAG() {
        return TAG;
    }

    @Override
    public AsyncTask getAsyncTaskObject() {
        return oDealerModels;
    }


    private GetDoubleClickAdsAsyncTask makeNewGetDoubleClickAdsAsyncTask() {

        DoubleClickAdSettings doubleClickAdSettings =
                new DoubleClickAdSettings(
                        AdGroup.STANDARDLISTINGS,
                        MMMeBaseCategory.Aircraft.valueToString(),
                        "0");

        viewAdParent.setDoubleClickAdSettings(doubleClickAdSettings);

        GetDoubleClickAdsAsyncTask getDoubleClickAdsAsyncTask;
        getDoubleClickAdsAsyncTask = new GetDoubleClickAdsAsyncTask(viewAdParent, getActivity(), adWrapper);
        getDoubleClickAdsAsyncTask.setListener(mDoubleClickAdsListener);
        return getDoubleClickAdsAsyncTask;
    }

    private GetTopAdAsyncTask makeNewGetTopAdAsyncTask() {

        GetTopAdAsyncTask getTopAdAsyncTask;
        getTopAdAsyncTask = new GetTopAdAsyncTask(topAdParent, getActivity(), topAdWrapper);
        getTopAdAsyncTask.setListener(mDoubleClickTopAdListener);
        return getTopAdAsyncTask;
    }

    private GetDealerModelsAsyncTask makeNewGetDealerModelsAsyncTask() {
        // Builds the fetch from the industry, CRM id, category, event type, group name and
        // manufacturer values in mSearchParams, so the collection must be set before onResume
        // runs.
        GetDealerModelsAsyncTask asyncTask;

        asyncTask = new GetDealerModelsAsyncTask(mPB, mSearchParams.get(DetailedSearchParameters.INDUSTRY), mSearchParams.get(DetailedSearchParameters.CRMID),
                mSearchParams.get(DetailedSearchParameters.CATEGORYID), mSearchParams.get(DetailedSearchParameters.EVENTTYPE), mSearchParams.get(DetailedSearchParameters.GROUPNAME),
                mSearchParams.get(DetailedSearchParameters.MANUFACTURER), getActivity());
        asyncTask.setListener(mModelsListener);
        return asyncTask;
    }
}
