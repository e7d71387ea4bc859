/*
 * Builds the watch-list screen in a fixed order: it sets the layout, finds the toolbar, tab strip
 * and pager, styles the toolbar, then fills the pager and links the tab strip to it, and finally
 * logs the screen view. The activity is also the WatchListListener for its fragments. A selected
 * listing opens DetailsActivity, and both back and home-up close the screen with a slide to the
 * right.
 */
package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.adapters.ViewPagerAdapter;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.fragments.WatchListFragment;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.Utils;
import tallenix.material.template.dealer.app.views.SlidingTabLayout;

/**
 * The logged-in user's watch list: one WatchListFragment tab per watch-list industry the app
 * supports, opening on the current industry.
 */
public class WatchListActivity extends BaseAppCompatActivity implements WatchListFragment.WatchListListener {

	/**
	 * The activity itself, set in onCreate; used for the Utils industry lookups and as the Intent
	 * context.
	 */
	Context mContext;
	Toolbar toolbar;
	SlidingTabLayout tabs;
	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchlist);
		mContext = this;
		// Must run before SetUpToolBar and SetUpTabs, which use the toolbar, tabs and pager fields
		// and would otherwise find them null.
		GatherViews();
		SetUpToolBar();
		SetUpTabs();

		AnalyticsHelper.setCurrentScreen(this, "Watch List");
		AnalyticsHelper.logView(AnalyticsViewType.WATCHLIST);
	}

	private void GatherViews() {
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
	}

	private void SetUpToolBar() {
		setSupportActionBar(toolbar);
		// getSupportActionBar returns the toolbar only after setSupportActionBar on the line
		// above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(R.string.watchlist_title);
	}

	/**
	 * The fragments read their industry from the "sIndustry" argument. With no watch-list industry
	 * supported, the current industry gets the only tab.
	 */
	private void SetUpTabs() {
		ArrayList<Industry> lIndustries = Utils.getSupportedWatchListIndsutries(mContext);
		Industry eCurrentIndustry = Utils.GetCurrentIndustry(mContext);
		if (lIndustries.isEmpty()) {
			lIndustries.add(eCurrentIndustry);
		}

		ArrayList<Fragment> lFragments = new ArrayList<>();
		// After the fallback the list has at least one entry, so the title array and the pager are
		// never empty.
		CharSequence[] sTitles = new CharSequence[lIndustries.size()];
		int nInitialTabPosition = 0;
		for (int i = 0; i < lIndustries.size(); i++) {
			Industry eIndustry = lIndustries.get(i);
			// A resource id of 0 means the industry has no title string, so its formal title text
			// is shown instead.
			sTitles[i] = eIndustry.nTitleStringResourceID != 0 ? getString(eIndustry.nTitleStringResourceID) : eIndustry.sFormalTitle;

			WatchListFragment oFragment = WatchListFragment.newInstance();
			Bundle args = new Bundle();
			args.putSerializable("sIndustry", eIndustry);
			oFragment.setArguments(args);
			lFragments.add(oFragment);

			// If the current industry is not in the list, the pager opens on tab 0; if it appears
			// twice, the later position wins.
			if (eIndustry == eCurrentIndustry) {
				nInitialTabPosition = i;
			}
		}

		// The count passed is sTitles.length, which always equals lFragments.size() because the
		// loop adds one title and one fragment per industry.
		pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), sTitles, sTitles.length, lFragments));
		pager.setCurrentItem(nInitialTabPosition);

		// With one industry the strip is hidden but still styled and linked below, and the pager
		// still shows that one fragment.
		if (sTitles.length < 2) {
			tabs.setVisibility(View.GONE);
		}
		tabs.setDistributeEvenly(true);
		tabs.setTextColor(R.color.dealer_toolbar_text_color);
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Every tab's indicator uses the same colour as the tab text, whatever the
				// position.
				return getResources().getColor(R.color.dealer_toolbar_text_color);
			}
		});
		// Linked last, once the pager has its adapter and initial page.
		tabs.setViewPager(pager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home-up is routed through onBackPressed so it plays the same slide-out as the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Must follow the finish done by super.onBackPressed: the previous screen slides in from
		// the left while this one leaves to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/*** Watch List Listener ***/
	@Override
	public void listingSelected(Listing oListing) {
		Intent oIntent = new Intent(mContext, DetailsActivity.class);
		Bundle oBundle = new Bundle();
		// The listing is passed whole as a Serializable extra under the key "oListing".
		oBundle.putSerializable("oListing", oListing);
		oIntent.putExtras(oBundle);
		startActivity(oIntent);
		// Slides the details screen in from the right, the reverse of the back transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void listViewScrolled(boolean scrollingUp, boolean scrollingDown) {
	}
}
