/*
 * Runs the detailed search screen and the top banner ad above it. onCreate inflates the layout,
 * sets up the toolbar and preferences, and each onResume adds a QuickFindFragment if one is not
 * already present, then refreshes the ad. When the fragment reports new search parameters,
 * SearchParametersUpdated forwards them to SearchResultsActivity. topAdParent and topAdView are
 * shared between checkTopAdStatus and the async ad listener: the listener fills them and later
 * resumes reuse them.
 */
package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.asynctasks.GetTopAdAsyncTask;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.fragments.QuickFindFragment;
import tallenix.material.template.dealer.app.fragments.SearchFragment;
import tallenix.material.template.dealer.app.helpers.TopAdViewHelper;
import tallenix.material.template.dealer.app.utils.Utils;

public class SearchActivity extends BaseAppCompatActivity implements SearchFragment.SearchFragmentListener {

	Context mContext;
	SharedPreferences settings;
	SearchFragment searchFragment;

	/*** Views ***/
	Toolbar toolbar;
	FrameLayout searchContainer;
	boolean bExpanded;
	/**
	 * Last ad data accepted by mDoubleClickTopAdListener; it is assigned just before topAdView, so
	 * whenever topAdView is non-null this is non-null too. It is also handed to each new
	 * GetTopAdAsyncTask, so it is null on the first fetch.
	 */
	private DoubleClickAdParent topAdParent;
	private PublisherAdView topAdView;
	private RelativeLayout topAdWrapper;
	private GetTopAdAsyncTask oTopAds;
	private TopAdViewHelper topAdViewHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = this;
		GatherViews();
		SetUpToolBar();
		// Mode 0 is Context.MODE_PRIVATE; these settings are passed to every TopAdViewHelper call
		// that decides whether the ad is shown or hidden.
		settings = mContext.getSharedPreferences(Utils.PREFERENCE_NAME, 0);
		topAdViewHelper = new TopAdViewHelper(mContext);
	}
	
	/**
	 * The tag check stops a second fragment being stacked into the container each time onResume
	 * runs, for example when returning from the results screen or after the fragment manager
	 * restores state.
	 */
	private boolean doesSearchFragmentAlreadyExist() {
		return getSupportFragmentManager().findFragmentByTag("SearchFragment") != null;
	}

	private void SetUpPage() {
		if( !doesSearchFragmentAlreadyExist() ) {
			FragmentTransaction oTransaction = getSupportFragmentManager().beginTransaction();
			if (searchFragment == null) {
				searchFragment = SearchFragment.newInstance(null);
			}
			// The fragment placed is a new QuickFindFragment, stored under the "SearchFragment"
			// tag that doesSearchFragmentAlreadyExist looks for.
			oTransaction.replace(R.id.searchfragment, new QuickFindFragment(), "SearchFragment");
			oTransaction.commit();
		}
	}
	
	private void GatherViews() {
		searchContainer = (FrameLayout) findViewById(R.id.searchfragment);
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		topAdWrapper = (RelativeLayout) findViewById(R.id.topAdWrapper);
		// The wrapper is emptied so that the only ad views in it are the ones TopAdViewHelper adds
		// later.
		topAdWrapper.removeAllViews();
	}
	
	private void SetUpToolBar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page and ad are set up in onResume, not onCreate, so both are checked again every
		// time the screen returns to the foreground.
		SetUpPage();
		checkTopAdStatus();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	/******* Options *********/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.nooptions, menu);
	    return true;
	}
		
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // The home button finishes the activity and also runs onBackPressed, so the same
	            // slide-right exit animation is used as for the hardware back button.
	            finish();
	    		onBackPressed();
	        	break;
	        default:break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is the reverse of the slide-in-right/slide-out-left pair used when opening results,
        // so leaving looks like going back.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
	
	/*** Search Fragment Listener Method(s) ***/
	@Override
	public void SearchParametersUpdated(Bundle oBundle) {
		// The fragment's bundle is passed on unchanged as extras;
		// SearchResultsActivity.SetCurrentState reads keys such as "oSearchParameterCollection"
		// from it.
		Intent oIntent = new Intent(mContext, SearchResultsActivity.class);
		oIntent.putExtras(oBundle);
		startActivity(oIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}
	
	/**
	 * Called by GetTopAdAsyncTask. The ad is shown only if the result has a doubleClickAdUnit and
	 * the preferences allow a top ad; the result is stored so a later resume can reload it instead
	 * of fetching again.
	 */
	private GetTopAdAsyncTask.DoubleClickTopAdListener mDoubleClickTopAdListener = new GetTopAdAsyncTask.DoubleClickTopAdListener() {
		@Override
		public void populateTopAd(DoubleClickAdParent oReturnedParent) {
			if( oReturnedParent != null && oReturnedParent.doubleClickAdUnit != null &&  TopAdViewHelper.shouldDisplayTopAd(settings) ){
				topAdParent = oReturnedParent;
				TopAdViewHelper oTopAdViewHelper = new TopAdViewHelper(mContext);
				topAdView = oTopAdViewHelper.loadTopAdView(topAdParent, topAdWrapper, settings);
				oTopAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
			}
		}
	};

	/**
	 * If hideAd reports the ad should stay hidden, nothing happens. Otherwise an ad that already
	 * loaded is reloaded into the wrapper with its dismiss listener set up again, and in any other
	 * case a fresh task is started.
	 */
	private void checkTopAdStatus() {

		if( !topAdViewHelper.hideAd(topAdWrapper, settings) ) {
			if( topAdView != null && topAdParent.isDidAdLoad() ) {
				topAdViewHelper.reloadAd(topAdWrapper, topAdView, topAdParent, settings);
				topAdViewHelper.setUpAdViewDismissListener(topAdView, topAdWrapper, settings);
			} else {
				oTopAds = makeNewGetTopAdAsyncTask();
				oTopAds.execute();
			}
		}
	}

	/**
	 * A new task is built on every call because an AsyncTask instance can be executed only once.
	 */
	private GetTopAdAsyncTask makeNewGetTopAdAsyncTask() {
		GetTopAdAsyncTask oNewTask = new GetTopAdAsyncTask(topAdParent, this, topAdWrapper);
		oNewTask.setListener(mDoubleClickTopAdListener);
		return oNewTask;
	}

}
