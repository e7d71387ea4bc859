package tallenix.material.template.dealer.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Stack;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.HeaderAction;
import tallenix.material.template.dealer.app.helpers.DrillDownHelper;
import tallenix.material.template.dealer.app.utils.Utils;

public class GeneralTabFragment extends Fragment  {

	 public static final String TAG = "GeneralTabFragment";
	 public static final String NO_CHOOSE_PARAM_TITLE = "";
	 private static final long SLIGHT_DELAY_TO_KEEP_UI_FROM_FREEZING = 100L;
	 
	LinearLayout mNavHolder;
	HorizontalScrollView mHScrollView;
	TextView mChooseNextParam;
	Stack<DrillDownHelper> mDrillDowns;
	int nCounter;
	RelativeLayout mSubHeader;
	TextView mHeader;
	RelativeLayout mHeaderWrapper;
	boolean bHeaderAnimationBusy;
	int breadCrumbHeight = 50;
	boolean breadCrumbExpanded;
	boolean bHeaderExpanded;
	boolean bBreadCrumbAnimationBusy;
	boolean Busy;
	
	// first fragment to load:
	GeneralTabChildFragment fragment;
	
	// In case this tab instance is loaded from a specific drilldown category
	DrillDownObject oIncomingDrilldownObject;
	
	
	public boolean isBusy() {
		return Busy;
	}

	public void setBusy(boolean busy) {
		this.Busy = busy;
	}	
	
	private String sEventType = "ForSale";
	
	
	public static GeneralTabFragment newInstance() {
		GeneralTabFragment fragment = new GeneralTabFragment();
	    return fragment;
	}
	
	  @Override
	  public void onAttach(Activity activity) {
	    super.onAttach(activity);
    }	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = GatherViews(inflater, container);
		SetUpObjects(getArguments());
		SetCurrentState(savedInstanceState);
	    SetCustomListeners();

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
    {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (oIncomingDrilldownObject != null)
		{
			updateCategories(oIncomingDrilldownObject);
			oIncomingDrilldownObject = null;
		}
	}
	
	/***
	 * These are the different options for interacting with the header
	 */
	public void headerAction(HeaderAction headerAction, final String sHeader) {

		if (headerAction == HeaderAction.HIDE) {
			if (bHeaderExpanded) {
				mHeaderWrapper.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
	    			@Override
	    			public void onAnimationEnd(Animator animation) {
	    				mHeaderWrapper.setVisibility(View.GONE);
	    			}
				}).setDuration(100);
				// Set before the fade finishes, so an ADD during the fade-out goes down the hidden
				// path and shows the wrapper again.
				bHeaderExpanded = false;
			}
		} else if (headerAction == HeaderAction.ADD) {
			if (bHeaderExpanded) {
				// simply setting the text doesn't seem to trigger the layout refresh
				// because the header bar is already visible
				if (!mHeader.getText().toString().equals(sHeader)) {
					// A title change that arrives mid-fade is dropped rather than queued, so the
					// shown title can lag behind the last request.
					if (!bHeaderAnimationBusy) {
						log("setting new title!: " + sHeader);
						bHeaderAnimationBusy = true;
						mHeader.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
			    			@Override
			    			public void onAnimationEnd(Animator animation) {
			    				mHeader.setText(sHeader);
			    				mHeader.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
									@Override
					    			public void onAnimationEnd(Animator animation) {
										bHeaderAnimationBusy = false;
					    			}
								}).setDuration(50);
			    			}
						}).setDuration(50);
					}
				}
			} else {
				// hidden, so we will fade it in
				mHeader.setText(sHeader);
				mHeaderWrapper.setVisibility(View.VISIBLE);
				// Alpha is reset first so the fade always starts from fully transparent, even if a
				// HIDE fade had only partly run.
				mHeaderWrapper.setAlpha(0);
				// Clears any listener left from a HIDE, which would otherwise set the wrapper GONE
				// when this fade ends.
				mHeaderWrapper.animate().alpha(1).setListener(null).setDuration(100);
				bHeaderExpanded = true;
			}
		}
	}
	
	/***
	 * The bread crumb animation goes by the scroll direction and will not self reverse
	 */
	public void listViewScrolled(boolean bScrollUp, boolean bScrollDown)
	{
		// Ignores scroll events while the bar is sliding. Otherwise a second translation would
		// stack on the first and leave the bar off position.
		if (bBreadCrumbAnimationBusy)
		{
			return;
		}
		else if (bScrollUp && !breadCrumbExpanded || bScrollDown && breadCrumbExpanded)
		{
			bBreadCrumbAnimationBusy = true;
			mSubHeader.animate()
				.translationYBy(Utils.ConvertPXtoDIP(getActivity(), breadCrumbHeight) * (bScrollUp ? 1 : -1))
				.setInterpolator(new AccelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
	    			@Override
	    			public void onAnimationEnd(Animator animation) {
	    				bBreadCrumbAnimationBusy = false;
	    			}
				})
				.start();
    		
    		// flip it
			breadCrumbExpanded = breadCrumbExpanded ^ true;
		}
	}
	
	private DrillDownHelper getNewFirstDrillDownHelper() {
		return new DrillDownHelper(true, NO_CHOOSE_PARAM_TITLE, getActivity().getString(R.string.category), "CategoriesFragment");
	}
	
	private void SetUpObjects(Bundle oArguments)
	{
		breadCrumbExpanded = true;
		nCounter = 0;
		mDrillDowns = new Stack<DrillDownHelper>();
		// Must exist before updateCategories runs in onResume, and before the transaction below.
		fragment = new CategoriesFragment();
		
		if (oArguments != null)
		{
			if (oArguments.containsKey("oDrilldownObject"))
				oIncomingDrilldownObject = (DrillDownObject)oArguments.getSerializable("oDrilldownObject");
			
			if (oArguments.containsKey("sFeaturedEventType"))
				sEventType = oArguments.getString("sFeaturedEventType");
		}
		
		// The root panel has an empty chosen param, so getNavPanel returns it hidden and without a
		// click listener. It still counts as child 0 of the holder.
		AddNavPanel(getNewFirstDrillDownHelper(), false, null);
		
		// set up and add the first fragment
		fragment.setArguments(getBundleForCategoryDrillDown(new Bundle()));
		FragmentManager fm = getChildFragmentManager();
		// A recreated view (e.g. after rotation) starts the trail afresh, so the child fragments
		// restored with it are dropped first; otherwise their back stack would outlast the trail.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.root_frame, fragment, fragment.getChildTAG());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Added under its own tag so later popBackStackImmediate calls can return to it by the
		// name stored in the root helper ("CategoriesFragment").
		ft.addToBackStack(fragment.getChildTAG());
		ft.commit();
	}
	
	private Bundle getBundleForCategoryDrillDown(Bundle oBundle)
	{
		oBundle.putInt("nHeaderSize", 50);
		oBundle.putBoolean("bAddHeader", true);
		oBundle.putSerializable("oSearchParameterCollection", getSearchParameterCollection());
		
		return oBundle;
	}
	
	/***
	 * sets up a collection for drilldown operations to pass to any drilldown fragment. It conveniently contains
	 * search parameters that match what the search fragment offers and what the search engine expects for processing
	 */
	private SearchParameterCollection getSearchParameterCollection()
	{
		SearchParameterCollection oSearchParameters = new SearchParameterCollection();
		
		oSearchParameters.add(DetailedSearchParameters.GROUPNAME, getString(R.string.dealer_group));
		oSearchParameters.add(DetailedSearchParameters.CRMID, getString(R.string.crmid));
		oSearchParameters.add(DetailedSearchParameters.EVENTTYPE, sEventType);
		
		return oSearchParameters;
	}
	
	private void SetCurrentState(Bundle savedInstanceState)
	{
	}
	
	private void SetCustomListeners()
	{
		
	}	
	
	private View GatherViews(LayoutInflater inflater, ViewGroup container)
	{
		View v = inflater.inflate(R.layout.fragment_general, container, false);
		
		mChooseNextParam = (TextView)v.findViewById(R.id.choose_next_param);
		mNavHolder = (LinearLayout)v.findViewById(R.id.navigation_holder);
		mHScrollView = (HorizontalScrollView)v.findViewById(R.id.navigation_pane);
		mSubHeader = (RelativeLayout)v.findViewById(R.id.sub_header_wrapper);
		mHeaderWrapper = (RelativeLayout)v.findViewById(R.id.header_wrapper);
		mHeader = (TextView)v.findViewById(R.id.header);
		return v;
	}
	
	public void onBackPressed()
	{
		// Panel 0 is the root category entry, so with one child left there is nothing to go back
		// to, and the activity closes instead. A back press while an animation holds the busy lock
		// is ignored.
		if (mNavHolder.getChildCount() > 1 && !isBusy())
		{
			setBusy(true);
			// reach into end - 1 (not last but second to last) in Stack drilldowns:
			DrillDownHelper oHelper = mDrillDowns.get(mDrillDowns.size() - 2);
			// remove the top one and fade its view
			removeFromTopAndFadeViews(1, oHelper.getsChooseParam());
			
			// get the last one as it should now be shown
			String sPopBackTo = mDrillDowns.get(mDrillDowns.size() - 1).getsFragTAG();
			
			// pop that fragment
			getChildFragmentManager().popBackStackImmediate(sPopBackTo, 0);
			
			// Brings the bread crumb back into view so the shortened trail is visible after going
			// back.
			if (!breadCrumbExpanded)
				listViewScrolled(true, false);
			
			headerAction(HeaderAction.HIDE, "");
		}
		else if (!isBusy())
		{
			getActivity().finish();
		}
	}
	
	/***
	 * just fades out all the nav elements past the final drilldown position and calls a callback at the end to remove them
	 * @param nNumberOfObjectToRemove
	 */
	private void removeFromTopAndFadeViews(final int nNumberOfObjectToRemove, final String sStringForChooseNext)
	{
		fadeOutView(mChooseNextParam, null);
		// prepare counter to decide if animation is done or not
		nCounter = 0;
		
		// With zero removals no callback would ever run, and the busy flag would stay set for
		// good.
		if (nNumberOfObjectToRemove == 0)
		{
			// with no removal animations, we can release the busy lock right away
			setBusy(false);
		}
		
		for (int i = 0; i < nNumberOfObjectToRemove; i++)
		{
			// Only picks which panel to fade. The removal below always pops from the top as each
			// fade ends, so the order in which the animations finish doesn't matter.
			DrillDownHelper oObjectToRemove = mDrillDowns.get(mDrillDowns.size() - (1 + i));
			RelativeLayout mNavPanel = (RelativeLayout)mNavHolder.findViewWithTag(oObjectToRemove);
			
			fadeOutView(mNavPanel, new AnimatorListenerAdapter()
			{
    			@Override
    			public void onAnimationEnd(Animator animation)
    			{
    				// remove the actual nav panel here
    				DrillDownHelper oLastDrillDown = mDrillDowns.peek();
    				RelativeLayout mNavPanel = (RelativeLayout)mNavHolder.findViewWithTag(oLastDrillDown);
    				mNavHolder.removeView(mNavPanel);
    				mDrillDowns.pop();
    				nCounter++;

   				// The busy lock and the choose-next text wait for the last fade. Clearing them
   				// earlier would let a new click index into a stack that still holds entries being
   				// removed.
   				if (nCounter == nNumberOfObjectToRemove) // last animation has finished
    				{
    					setBusy(false);
        				changeChooseNextTextView(sStringForChooseNext); // this needs to wait
    				}
    			}
			});
		}
	}
	
	private void onNavPanelClicked(View v)
	{
		if (!isBusy())
		{
			setBusy(true);
			// check position in UI versus Stack:
			
			DrillDownHelper oClickedHelper = (DrillDownHelper)v.getTag();
			int nPositionInList = mDrillDowns.indexOf(oClickedHelper);
			// Counts the clicked entry and every entry above it in the stack. For example, with 4
			// helpers on the stack and the clicked one at index 1, 3 entries are removed and the
			// one at index 0 stays on top.
			int nObjectsToRemove = mDrillDowns.size() - nPositionInList;
			
			// The clicked entry is expected to sit above index 0. The root entry gets no tag or
			// click listener (its chosen param is empty), so it can never reach this handler.
			DrillDownHelper oPreviousDrillDownHelper = mDrillDowns.get(nPositionInList - 1);
			// remove rectangle and drilldown nav position fading, and pass the chooseNext to after-handler:
			removeFromTopAndFadeViews(nObjectsToRemove, oPreviousDrillDownHelper.getsChooseParam());
			
			// pop that fragment
			String sPopBackTo = oClickedHelper.getsFragTAG();
			getChildFragmentManager().popBackStackImmediate(sPopBackTo, 0);
			
			headerAction(HeaderAction.HIDE, "");
		}
	}
	
	private void fadeInView(View v, AnimatorListenerAdapter oListener)
	{
		if (v != null)
		{
			v.setAlpha(0);
			v.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(oListener);
		}
	}
	
	private void fadeOutView(View v, AnimatorListenerAdapter oListener)
	{
		if (v != null)
		{
			v.setAlpha(1);
			v.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(oListener);
		}
	}
	
	private void changeChooseNextTextView(String sChooseNextText)
	{
		// This branch doesn't check for null, unlike the else branch.
		if (!Validation.isValidString(sChooseNextText))
		{
			mChooseNextParam.setVisibility(View.GONE);
		}
		else
		{
			if (mChooseNextParam != null)
			{
				if (mChooseNextParam.getVisibility() == View.GONE)
				{
					mChooseNextParam.setVisibility(View.VISIBLE);
				}
				
				mChooseNextParam.setAlpha(0);
				mChooseNextParam.setText(sChooseNextText);
				fadeInView(mChooseNextParam, new AnimatorListenerAdapter() {
	    			@Override
	    			public void onAnimationEnd(Animator animation) {
	    				
	    			}
				});
			}
		}
		
		// Runs after layout so the scroll sees the newly added panel's width. Scrolling at once
		// would stop short of the rightmost entry.
		mHScrollView.postDelayed(new Runnable() {
		        public void run() {
		        	mHScrollView.fullScroll(View.FOCUS_RIGHT);
		        }
		}, SLIGHT_DELAY_TO_KEEP_UI_FROM_FREEZING);
	}
	
	/***
	 * creates a transparent relative layout to be animated
	 * @return a transparent relative layout
	 */
	public RelativeLayout getNavPanel(DrillDownHelper oDrillDownHelper)
	{
		View v = getActivity().getLayoutInflater().inflate(R.layout.nav_panel_entry, null);
		LinearLayoutCompat.LayoutParams navParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
		
		// Panels with no chosen text are added but kept GONE, so the holder's child count and the
		// stack's indexes stay aligned.
		if (Validation.isValidString(oDrillDownHelper.getsChosenParam()))
		{
			v.setLayoutParams(navParams);
			v.setTag(oDrillDownHelper);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					onNavPanelClicked(v);
				}
			});
			
			TextView mChosenParam = (TextView)v.findViewById(R.id.textview);
			mChosenParam.setText(oDrillDownHelper.getsChosenParam());
			
			// An empty choose-next title means nothing follows this level, so no arrow is shown.
			if (NO_CHOOSE_PARAM_TITLE.equals(oDrillDownHelper.getsChooseParam()))
			{
				ImageView mArrow = (ImageView)v.findViewById(R.id.rightarrow);
				mArrow.setVisibility(View.GONE);
			}
		}
		else
		{
			v.setVisibility(View.GONE);
		}
		
		return (RelativeLayout)v;
	}
	
	public void appendNavPanelToHolder(RelativeLayout oNavPane)
	{
		if (oNavPane != null)
		{
			mNavHolder.addView(oNavPane);
			fadeInView(oNavPane, new AnimatorListenerAdapter() {
    			@Override
    			public void onAnimationEnd(Animator animation) {
    				setBusy(false);
    			}
			});
		}
		else
		{
			setBusy(false);
		}
	}
	
	public void appendNavPanelToHoldNoAnimation(RelativeLayout oNavPane)
	{
		if (oNavPane != null)
		{
			mNavHolder.addView(oNavPane);
			setBusy(false);
		}
		else
		{
			setBusy(false);
		}
	}
	
	public void AddNavPanel(DrillDownHelper oDrillDownHelper, Boolean bAnimated, DrillDownHelper oPreviousDrillDownHelper)
	{
		// Cleared by whichever append path runs below. The animated path clears it only when the
		// fade-in ends.
		setBusy(true);
		
		// use first added helper to manually create the first nav panel to show
		if (oPreviousDrillDownHelper != null)
		{
			mDrillDowns.push(oPreviousDrillDownHelper);
			appendNavPanelToHoldNoAnimation(getNavPanel(oPreviousDrillDownHelper));
		}
		
		mDrillDowns.push(oDrillDownHelper);
		
		changeChooseNextTextView(oDrillDownHelper.getsChooseParam());
		
		RelativeLayout mNavPanel = getNavPanel(oDrillDownHelper);
		
		if (bAnimated)
		{
			appendNavPanelToHolder(mNavPanel);
		}
		else
		{
			appendNavPanelToHoldNoAnimation(mNavPanel);
		}
		
	}
	
	public void updateCategories(DrillDownObject oDrillDownObject) {

		// delete all but the first item
		int n = mNavHolder.getChildCount() - 1;
		
		if (n > 0) {
			mNavHolder.removeViews(1, n);
		}
		mHeaderWrapper.setVisibility(View.GONE);
		fragment.loadNewChild(oDrillDownObject, false);
	}
	
	public void UpdateAdapter(boolean isPopulatingUI)
	{
		boolean bResetDrillDownsPosition = isPopulatingUI;
		
		// seek to position 0 with immediate though to make sure the original category item is shown
		// basically like the user clicked to get back to level 1 via UI
		
		if (bResetDrillDownsPosition)
		{
			// reach into begin + 1 (not first position but second) in Stack drilldowns:
			if (mDrillDowns.size() > 1)
			{
				// Index 1 is the first level above the root. Clicking it rewinds the trail to the
				// root, just as a user tap would.
				DrillDownHelper oHelper = mDrillDowns.get(1);
				View mNavPanel = mNavHolder.findViewWithTag(oHelper);
				if (mNavPanel != null)
				{
					onNavPanelClicked(mNavPanel);
				}	
			}

			// now force an update of the category list
			Fragment frag = getChildFragmentManager().findFragmentByTag("CategoriesFragment");
			
			if (frag != null && frag instanceof CategoriesFragment)
			{
				((CategoriesFragment)frag).refreshList();
			}
		}
		else
		{
			MenuRefreshList();
		}

	}
	
	public void MenuRefreshList()
	{
		// find top fragment
		int count = getChildFragmentManager().getBackStackEntryCount();
		// Assumes at least one back stack entry. SetUpObjects always adds one, but with a count of
		// 0 this index would be -1.
		FragmentManager.BackStackEntry backEntry = getChildFragmentManager().getBackStackEntryAt(count - 1);
		String fragmentName = backEntry.getName();
		Fragment frag = getChildFragmentManager().findFragmentByTag(fragmentName);
		
		if (frag != null && frag instanceof ListingsFragment)
		{
			((ListingsFragment)frag).MenuRefreshList();
		}
	}
	
	private void log(String msg)
	{
		Log.i(TAG, msg);
	}

}
