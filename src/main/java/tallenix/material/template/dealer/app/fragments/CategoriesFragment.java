/*
 * Shows the categories of a drill-down search, loads them in the background, and moves one level
 * deeper when a row is tapped. Creating the view reads state from the saved state or the
 * arguments, adds the industry to the search parameters and picks a category id list for that
 * industry. Resuming starts a GetDealerCategoriesAsyncTask when no categories are held, or
 * rebuilds the list from those held. The task's listener fills the list, shows the empty text, or
 * offers retry and back on error. A tap either goes to a parent DrillDownDialog in popup mode or
 * opens SubcategoriesFragment or ManufacturersFragment, while a top ad is requested or reloaded
 * into a wrapper owned by the host activity.
 */
package tallenix.material.template.dealer.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.DrilldownActivity;
import tallenix.material.template.dealer.app.asynctasks.GetDealerCategoriesAsyncTask;
import tallenix.material.template.dealer.app.asynctasks.GetTopAdAsyncTask;
import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory;
import tallenix.material.template.dealer.app.dialogs.DrillDownDialog;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.TallenixApplication;
import tallenix.material.template.dealer.app.helpers.CategoryHelper;
import tallenix.material.template.dealer.app.helpers.DrillDownHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.TopAdViewHelper;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.Utils;

public class CategoriesFragment extends GeneralTabChildFragment {

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Drill-down analytics are logged only when the host is a DrilldownActivity, while
        // onResume sets the current screen for every host.
        if (activity instanceof DrilldownActivity)
        {
            AnalyticsHelper.setCurrentScreen(getActivity(), "Drilldown Category");
            AnalyticsHelper.logView(AnalyticsViewType.DRILLDOWN_CATEGORY);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context is what onCreateView uses for preferences and the ad helper, and what
        // isPortraitOrientation uses, so attaching must come before both.
        this.context = context;
    }

    @Override
    public void loadNewChild(DrillDownObject obj, Boolean bUseActivity)
    {

        // Only Category objects are expected here, and any other DrillDownObject fails this cast.
        Category oCategory = (Category) obj;

        DrillDownHelper newHelper = getNextChild(obj, getActivity());

        // The next fragment, its bundle and the helper's prompt all follow hasChildren: a category
        // with children leads to SubcategoriesFragment under the subcategory label, and one
        // without leads to ManufacturersFragment with its id in the parameters.
        GeneralTabChildFragment currentFragment = getNextFragment(oCategory.hasChildren());
        Bundle args = getBundleForNextFragment(oCategory, oCategory.hasChildren());

        // The child tag handed on is the new fragment's own tag, not this one's.
        super.goToNextDrillDown(currentFragment, args, newHelper, currentFragment.getChildTAG(), bUseActivity);
    }

    @Override
    public DrillDownHelper getNextChild(DrillDownObject object, Activity activity) {
        Category oCategory = (Category) object;

        // The helper carries the tapped category's name as its title, the prompt for the next
        // choice, and this fragment's TAG.
        return new DrillDownHelper(false,
                        oCategory.getName(),
                        getChooseNextParamString(oCategory.hasChildren(), activity),
                        getChildTAG());
    }

    private GeneralTabChildFragment getNextFragment(boolean catHasChildren)
    {
        if (catHasChildren)
        {
            return new SubcategoriesFragment();
        }
        return new ManufacturersFragment();
    }

    private Bundle getBundleForNextFragment(Category nextParameter, boolean catHasChildren)
    {
        Bundle args = new Bundle();
        // Starting from this fragment's arguments carries keys such as bPopup, bAddHeader and
        // nHeaderSize on to the next fragment unchanged.
        args.putAll(getArguments());

        if (Utils.GetCurrentApp() == TallenixApplication.CONTROLLER) {
            // This goes into mSearchParams itself, not the copy, so it stays in this fragment's
            // collection and in its saved state. The match ignores case and looks for a substring,
            // so a name like "Other Parts" selects AircraftAdditionalItem.
            if (nextParameter.CategoryName.toLowerCase().contains("other")) {
                mSearchParams.add(DetailedSearchParameters.BASECATEGORYID, MMMeBaseCategory.AircraftAdditionalItem.valueToString());
            } else {
                mSearchParams.add(DetailedSearchParameters.BASECATEGORYID, MMMeBaseCategory.Aircraft.valueToString());
            }
        }

        // The copy is taken after the base category id is set, so the next fragment receives it
        // too.
        SearchParameterCollection nextParams = mSearchParams.copy();

        if (catHasChildren)
        {
            // A category with children passes its subcategory list and starts the iteration count
            // at 0, and gets no category id added.
            args.putInt("nIteration", 0);
            args.putSerializable("lSubcategories", nextParameter.SubCategories);
        }else
        {
            // The parameters are added to a copy that is passed on, so this fragment's own
            // collection does not keep them.
            nextParams.add(DetailedSearchParameters.CATEGORYID, String.valueOf(nextParameter.getID()));

            // In model-view drill-down the manufacturer is added as well, and the flag's value is
            // simply the parameter's own name.
            if (nextParameter.isDrilldownModelView) {
                nextParams.add(DetailedSearchParameters.MANUFACTURER, nextParameter.getManufacturerName());
                nextParams.add(DetailedSearchParameters.ISDRILLDOWNMODELVIEW, DetailedSearchParameters.ISDRILLDOWNMODELVIEW.GetParamName());
            }
        }

        // This overwrites the collection copied in from the arguments with the updated copy.
        args.putSerializable("oSearchParameterCollection", nextParams);
        return args;
    }

    private String getChooseNextParamString(boolean catHasChildren, Activity activity)
    {
        if (catHasChildren)
        {
            return activity.getString(R.string.subcategory);
        }
        return activity.getString(R.string.manufacturer);
    }

	public static final String TAG = "CategoriesFragment";

	/**
	 * Header height handed to ConvertPXtoDIP when neither the saved state nor the arguments give
	 * nHeaderSize.
	 */
	private static final int DEFAULT_HEADER_SIZE = 50;
	
	/**
	 * Category ids sent to the categories task, chosen by SetUpObjects from the current industry.
	 */
	String sCategoryIDList;
	
	/**
	 * Null until loaded or restored; a tapped row's position, minus the header rows, indexes into
	 * this list.
	 */
	List<Category> mCategories;
	
	ListView mCatListView;

	ProgressBar mPB;
	
	GetDealerCategoriesAsyncTask oDealerCategories;
	
	TextView mEmpty;

    private boolean bAddHeader;

    private int nHeaderSize;

    /**
     * When true, taps are handed to the parent DrillDownDialog instead of opening a new fragment.
     */
    boolean bPopup;

    private Context context;

    // Ads
    private RelativeLayout adWrapper, topAdWrapper;

    private SharedPreferences settings;

    private PublisherAdView topAdView;

    private DoubleClickAdParent topAdParent;

    private TopAdViewHelper topAdViewHelper;

    private GetTopAdAsyncTask oTopAds;

	private GetDealerCategoriesAsyncTask.DealerCategoriesListener mCategoriesListener = new GetDealerCategoriesAsyncTask.DealerCategoriesListener(){

		@Override
		public void populateCategories(CategoryHelper result) {
			mCategories = result.lCategories;
			// The list is hidden first; in the empty case the progress bar is hidden here, and
			// otherwise the list and progress bar are handed to SetUpListView.
			mCatListView.setVisibility(View.GONE);
			if (mCategories.size() > 0)
			{
				SetUpListView(result.lCategories);
				mEmpty.setVisibility(View.GONE);
			}else
			{
				mCatListView.setVisibility(View.GONE);
				mEmpty.setVisibility(View.VISIBLE);
                mPB.setVisibility(View.GONE);
			}
		}

		@Override
		public void handleError(CategoryHelper result) {
			// Retry builds a new task because an AsyncTask instance runs only once; building it
			// also recomputes the category id list.
			result.setAlertListener(new JSONHelperWrapper.AlertListener()
			{

				@Override
				public void onRetryAction() {
					oDealerCategories = makeNewGetDealerCategoriesAsyncTask();
					oDealerCategories.execute();
				}

				@Override
				public void onCloseAction() {
					// Closing the error leaves this screen as a back press would.
					getActivity().onBackPressed();
				}
				
			});
			
			result.getErrorAlertDialog(getActivity()).show();
			
		}
		
	};

    private GetTopAdAsyncTask.DoubleClickTopAdListener mDoubleClickTopAdListener = new GetTopAdAsyncTask.DoubleClickTopAdListener() {

        @Override
        public void populateTopAd(DoubleClickAdParent result) {
            // A screen the user has left (popped, or under the next one) shows no ad: the wrapper
            // is the next screen's now. Coming back resumes it, which asks for the ad again.
            if (!isAdded())
                return;
            // A result without an ad unit, or preferences that say not to show it, leaves
            // topAdParent and topAdView as they were.
            if (result != null &&
                    result.doubleClickAdUnit != null) {
                if (TopAdViewHelper.shouldDisplayTopAd(settings)) {
                    // Kept so checkTopAdStatus and onConfigurationChanged can reload the same ad
                    // instead of requesting another.
                    topAdParent = result;
                    topAdView = topAdViewHelper.loadTopAdView(topAdParent, topAdWrapper, settings);
                    topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
                }
            }
        }
    };
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: SetUpObjects reads the industry that SetCurrentState puts into
		// mSearchParams, and the listeners need the list view gathered first.
		View view = GatherViews(inflater, container);
		SetCurrentState(savedInstanceState, this.getArguments());
		SetUpObjects();
		SetCustomListeners();

        // Ads
        settings = context.getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE);
        topAdViewHelper = new TopAdViewHelper(context);

        // The top ad wrapper belongs to the host activity's layout, not to this fragment's view.
        topAdWrapper = (RelativeLayout) getActivity().findViewById(R.id.topAdWrapper);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The loaded list is saved so a recreated fragment can show it without fetching again.
		outState.putSerializable("lCategories", (ArrayList<Category>) mCategories);
		outState.putString("sCategoryIDList", sCategoryIDList);
		outState.putBoolean("bPopup", bPopup);
        outState.putBoolean("bAddHeader", bAddHeader);
        outState.putInt("nHeaderSize", nHeaderSize);
        // Saving the collection keeps the industry and any base category id already added, which
        // is why a restore does not add the industry again.
        outState.putSerializable("oSearchParameterCollection", mSearchParams);
		super.onSaveInstanceState(outState);
	}

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.setCurrentScreen(getActivity(), "Drilldown Category");

        checkTopAdStatus();

        // An empty list counts as not loaded, so an empty result is fetched again on every resume.
        if (mCategories == null || mCategories.size() <= 0) {
            oDealerCategories = makeNewGetDealerCategoriesAsyncTask();
            oDealerCategories.execute();
        } else {
            // A list already held, whether restored or kept when returning from a deeper screen,
            // is only rebuilt, with no new request.
            SetUpListView(mCategories);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The ad is reloaded only when it is not hidden and a view was already created; otherwise
        // nothing is requested here.
        boolean hideAd = topAdViewHelper.hideAd(topAdWrapper, settings);

        // If we don't hide the ad, we reload it only if it's already been loaded
        if (!hideAd && topAdView != null) {
            // Reloading ad
            topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
            topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
        }
    }

    @Override
    public AsyncTask getAsyncTaskObject()
    {
        // Only the categories task is exposed to the base class; the top ad task is not.
        return oDealerCategories;
    }

    /********* checks *********/

    public boolean isPortraitOrientation() {
        return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

	/********* instance actions **********/

    public void refreshList() {
        // Passing null saved state re-reads the arguments, resetting bPopup, the header settings
        // and mSearchParams, and adding the industry again.
        SetCurrentState(null, this.getArguments());

        mPB.setVisibility(View.VISIBLE);
        // The progress bar fades in from fully transparent over ALPHA_ANIMATION.
        mPB.setAlpha(0);
        mPB.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
        // The new request starts only when the list's fade-out ends, so the list is already gone
        // before results arrive.
        mCatListView.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCatListView.setVisibility(View.GONE);
                oDealerCategories = makeNewGetDealerCategoriesAsyncTask();
                oDealerCategories.execute();
            }
        });
    }

	/********* Custom Listeners ********/
	
	private void SetCustomListeners()
	{
		mCatListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // Blank views, such as the spacer header tagged BLANK_HEADER, ignore taps.
                if (isBlankView(view))
                {
                    return;
                }

				// Row positions include a view-all row and the blank header when present. With
				// both, position 2 gives index 0, and positions 0 and 1 give negative values that
				// are ignored.
				int nHeaderCount = (bViewAllViewExists ? 1 : 0) + (bAddHeader ? 1 : 0);
                int temp = (position - nHeaderCount);
				if (temp >= 0)
                {
                    Category selectedCat = mCategories.get(temp);

					if (bPopup)
					{
						// In popup mode the parent fragment is cast to DrillDownDialog, so popup
						// use needs that parent.
						DrillDownDialog parentDialog = (DrillDownDialog) getParentFragment();
						// A category with children is drilled into inside the dialog; one without
						// is selected as the result.
						if (selectedCat.HasChildren)
						{
							parentDialog.ChildDrillDown(selectedCat.SubCategories);
						}else
						{
							parentDialog.DrillDownSelected(selectedCat);
						}
					}else
                    {
                        loadNewChild(selectedCat, false);
                    }
				}
			}
			
		});
	}
	
	/********* SetUp Methods *********/
	
	private void SetCurrentState(Bundle savedInstanceState, Bundle initialBundle)
	{
		// Saved state takes priority over the arguments; with neither present the fields keep
		// their current values.
		if (savedInstanceState != null)
		{
			this.sCategoryIDList = savedInstanceState.getString("sCategoryIDList");
			this.mCategories = (List<Category>) savedInstanceState.getSerializable("lCategories");
			this.bPopup = savedInstanceState.getBoolean("bPopup", false);
            this.bAddHeader = savedInstanceState.getBoolean("bAddHeader", false);
            this.nHeaderSize = savedInstanceState.getInt("nHeaderSize", DEFAULT_HEADER_SIZE);
            this.mSearchParams = (SearchParameterCollection) savedInstanceState.getSerializable("oSearchParameterCollection");
		}else if (initialBundle != null)
		{
			this.bPopup = initialBundle.getBoolean("bPopup", false);
            this.bAddHeader = initialBundle.getBoolean("bAddHeader", false);
            this.nHeaderSize = initialBundle.getInt("nHeaderSize", DEFAULT_HEADER_SIZE);
            this.mSearchParams = (SearchParameterCollection) initialBundle.getSerializable("oSearchParameterCollection");
			
			// An industry passed in the arguments wins over the app's current industry.
			if (initialBundle.containsKey("sIndustry"))
			{
				mSearchParams.add(DetailedSearchParameters.INDUSTRY, ((Industry) initialBundle.getSerializable("sIndustry")).sFormalTitle);
			}else
			{
				mSearchParams.add(DetailedSearchParameters.INDUSTRY, Utils.GetCurrentIndustry(getActivity()).sFormalTitle);
			}
		}	
	}

	private void SetUpObjects()
	{
        // TRUCK and TRAILER each use their single category id, and every other industry uses the
        // id list from resources.
        Industry currentIndustry = Industry.GetEnumIndustryByString(mSearchParams.get(DetailedSearchParameters.INDUSTRY));
		if (currentIndustry == Industry.TRUCK)
		{
			sCategoryIDList = String.valueOf(Industry.TRUCK.nCategoryID);
		}else if (currentIndustry == Industry.TRAILER)
		{
			sCategoryIDList = String.valueOf(Industry.TRAILER.nCategoryID);
		}else
		{
			sCategoryIDList = getResources().getString(R.string.categoryidlist);
		}
	}
	
	private View GatherViews(LayoutInflater inflater, ViewGroup container)
	{
		View view = inflater.inflate(R.layout.fragment_categories, container, false);
		
		mCatListView = (ListView) view.findViewById(R.id.categories_list);
		mPB = (ProgressBar) view.findViewById(R.id.pb);
		mEmpty = (TextView) view.findViewById(R.id.empty);

		// The double-click wrapper comes from the host activity; if finding or hiding it throws,
		// the exception is dropped so the list still loads.
		try {
            adWrapper = (RelativeLayout) getActivity().findViewById(R.id.doubleClickWrapper);
            adWrapper.setVisibility(View.GONE);
        }catch (Exception e)
        {

        }
		
		return view;
	}

    /**
     * This goes through getView, so it works only after onCreateView has returned, and finds the
     * same view as mCatListView.
     */
    private ListView getListView() {
        return (ListView) getView().findViewById(R.id.categories_list);
    }

	private void SetUpListView(List<Category> list)
	{
        SetUpListView(list, mCatListView, mPB);

        if (bAddHeader)
        {
            // SetUpListView runs on every resume and refresh, so the header count check keeps just
            // one spacer header.
            if (getListView().getHeaderViewsCount() == 0)
            {
                View header = new View(getActivity());
                header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.ConvertPXtoDIP(getActivity(), nHeaderSize)));
                header.setTag(BLANK_HEADER);
                mCatListView.addHeaderView(header);
            }
        }
	}

    /********* MMMe TopAd *********/

    private void checkTopAdStatus() {
        boolean hideAd = topAdViewHelper.hideAd(topAdWrapper, settings);

        if (!hideAd) {
            //If the ad isn't hidden and PublisherAdView is already created, load ad...
            if (topAdView != null && topAdParent.isDidAdLoad()) {
                topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
                topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
            } else {
                //Otherwise request a new ad
                oTopAds = makeNewGetTopAdAsyncTask();
                oTopAds.execute();
            }
        }
    }

	/*********** Instantiations Methods **********/
	
	private GetDealerCategoriesAsyncTask makeNewGetDealerCategoriesAsyncTask()
	{
		// The category id list is recomputed before each request so it follows the industry
		// currently in the parameters.
		SetUpObjects();
		GetDealerCategoriesAsyncTask temp = new GetDealerCategoriesAsyncTask(null, 
                                                                             mSearchParams.get(DetailedSearchParameters.INDUSTRY),
                                                                             mSearchParams.get(DetailedSearchParameters.CRMID),
                                                                             mSearchParams.get(DetailedSearchParameters.GROUPNAME), 
                                                                             sCategoryIDList,
                                                                             mSearchParams.get(DetailedSearchParameters.EVENTTYPE),
                                                                             getActivity());
		temp.setListener(mCategoriesListener);
		return temp;
	}


    private GetTopAdAsyncTask makeNewGetTopAdAsyncTask() {
        // The previous ad parent is passed in, which is null on the first request.
        GetTopAdAsyncTask temp = new GetTopAdAsyncTask(topAdParent, getActivity(), topAdWrapper);
        temp.setListener(mDoubleClickTopAdListener);
        return temp;
    }

	@Override
	public String getChildTAG() {
		// Also used by getNextChild as the tag stored in the drill-down helper.
		return TAG;
	}
}
