/*
 * Sets up a two-tab pager and routes listing events from its fragments. onCreate reads the
 * starting category from the extras to set the title, and passes the whole extras bundle to
 * GeneralTabFragment as its arguments. While that tab is showing, back goes to it. The exit
 * animation plays only when the back handling has actually finished the activity. A listing chosen
 * on either tab opens DetailsActivity with the listing under "oListing".
 */
package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.adapters.ViewPagerAdapter;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.enums.HeaderAction;
import tallenix.material.template.dealer.app.fragments.FeaturedTabFragment;
import tallenix.material.template.dealer.app.fragments.GeneralTabFragment;
import tallenix.material.template.dealer.app.fragments.ListingsFragment;
import tallenix.material.template.dealer.app.views.SlidingTabLayout;

/**
 * Browses down from a chosen category in two tabs: the dealer's featured listings
 * (FeaturedTabFragment) and GeneralTabFragment, whose bread crumb steps through categories,
 * manufacturers and models to the listings; it opens on the latter. Extras: "oDrilldownObject" (the
 * category to start from) and "sFeaturedEventType".
 */
public class DrilldownActivity extends BaseAppCompatActivity implements ListingsFragment.ListingsFragmentListener, FeaturedTabFragment.FeaturedFragmentListener {

	/**
	 * These are positions in the pager's fragment list. SetUpTabs adds the fragments in this
	 * order, so the constants and that order must stay in step.
	 */
	private static final int FEATURED_TAB_INDEX = 0;
	private static final int GENERAL_TAB_INDEX = 1;

	Context mContext;
	Toolbar toolbar;
	SlidingTabLayout tabs;
	ViewPager pager;
	/**
	 * Stays null when the activity starts without extras; SetUpToolBar then leaves the title
	 * unset.
	 */
	DrillDownObject oDrilldownObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drilldown);
		mContext = this;
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			oDrilldownObject = (DrillDownObject) extras.getSerializable("oDrilldownObject");
		}
		SetUpToolBar();
		SetUpTabs(extras);
	}

	/**
	 * A re-created screen gets its tab fragments (and the whole drill-down) back from the pager's
	 * saved state.
	 */
	private void SetUpTabs(Bundle extras) {
		GeneralTabFragment oGeneral = GeneralTabFragment.newInstance();
		// The general tab gets the activity's extras unchanged, including "oDrilldownObject". When
		// there are no extras it gets no arguments.
		oGeneral.setArguments(extras);
		ArrayList<Fragment> lFragments = new ArrayList<>();
		lFragments.add(FeaturedTabFragment.newInstance());
		lFragments.add(oGeneral);
		CharSequence[] sTitles = {getString(R.string.featuredlistings), getString(R.string.generallistings)};

		// sTitles.length, here 2, is passed as the tab count and matches the two fragments in
		// lFragments.
		pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), sTitles, sTitles.length, lFragments));
		// Opens on the general tab, not on position 0.
		pager.setCurrentItem(GENERAL_TAB_INDEX);

		tabs.setDistributeEvenly(true);
		tabs.setTextColor(R.color.dealer_toolbar_text_color);
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Returns the same colour for every position, so the indicator looks the same on
				// both tabs.
				return getResources().getColor(R.color.dealer_toolbar_text_color);
			}
		});
		tabs.setViewPager(pager);
	}

	private void SetUpToolBar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		if (oDrilldownObject != null) {
			getSupportActionBar().setTitle(oDrilldownObject.getName());
		}
	}

	private GeneralTabFragment getGeneralTabFragment() {
		// Looks the fragment up through the adapter instead of reusing the one built in SetUpTabs.
		// After a re-creation, that instance may not be the one the pager holds.
		return (GeneralTabFragment) ((ViewPagerAdapter) pager.getAdapter()).instantiateItem(pager, GENERAL_TAB_INDEX);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up always closes the whole screen. Back, by contrast, first walks up the bread
			// crumb.
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * On the general tab back steps up the bread crumb; at its first level the fragment finishes
	 * this screen.
	 */
	@Override
	public void onBackPressed() {
		if (pager.getCurrentItem() == GENERAL_TAB_INDEX) {
			getGeneralTabFragment().onBackPressed();
		} else {
			super.onBackPressed();
		}
		// isFinishing() is true only if the handling above finished the activity. Stepping up one
		// bread-crumb level leaves it false, and then no transition is played.
		if (isFinishing()) {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	/*** Featured Fragment Listener ***/
	@Override
	public void goToGeneral() {
		pager.setCurrentItem(GENERAL_TAB_INDEX);
	}

	@Override
	public void listingSelected(Listing listing) {
		// Featured listings open the details screen the same way as general ones. The
		// three-argument form ignores its refresh flag and listener.
		listingSelected(listing, false, null);
	}

	/*** Listings Fragment Listener ***/
	@Override
	public void listingSelected(Listing listing, boolean refresh, ListingsFragment.DetailsWatchlistListener listener) {
		Intent oIntent = new Intent(mContext, DetailsActivity.class);
		Bundle oBundle = new Bundle();
		oBundle.putSerializable("oListing", listing);
		oIntent.putExtras(oBundle);
		startActivity(oIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void listingsResults(int listingCount) {
		// The count becomes the toolbar subtitle; for example, 12 gives "12 " followed by the
		// listings string.
		getSupportActionBar().setSubtitle(listingCount + " " + getString(R.string.listings));
	}

	// The ListingsFragment passes scrolling and the section header to GeneralTabFragment itself.
	@Override
	public void listViewScrolled(boolean bScrollingUp, boolean bScrollingDown) {
	}

	@Override
	public void listViewTouched() {
	}

	@Override
	public void headerAction(HeaderAction oAction, String sTitle) {
	}
}
