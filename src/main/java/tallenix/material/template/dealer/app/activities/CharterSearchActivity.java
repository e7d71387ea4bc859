package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.fragments.CharterListingsFragment;
import tallenix.material.template.dealer.app.fragments.CharterSearchFragment;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;

/**
 * Charter search: the city/airport or country/state form first, then the charter listings it
 * finds. Back from the listings returns to the form with its values kept.
 */
public class CharterSearchActivity extends BaseAppCompatActivity implements CharterSearchFragment.CharterSearchFragmentListener, CharterListingsFragment.CharterListingsFragmentListener {

	Context mContext;
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chartersearch);
		mContext = this;
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		SetUpToolBar();

		// After a re-creation the manager restores the form and any listings on its back stack.
		if (savedInstanceState == null) {
			FragmentTransaction oTransaction = getSupportFragmentManager().beginTransaction();
			// The searched values are written back into this form's arguments, which are found
			// again by TAG.
			oTransaction.replace(R.id.searchfragment, CharterSearchFragment.newInstance(new Bundle()), CharterSearchFragment.TAG);
			oTransaction.commit();
		}

		AnalyticsHelper.setCurrentScreen(this, "Charter Search");
		AnalyticsHelper.logView(AnalyticsViewType.CHARTER_SEARCH);
	}

	private void SetUpToolBar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(R.string.chartersearch_title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up acts as back, so from the listings it returns to the form first.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Leaving the listings clears their count from the toolbar.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// popBackStack runs asynchronously, but the listing count is cleared from the toolbar
			// at once.
			getSupportFragmentManager().popBackStack();
			getSupportActionBar().setSubtitle(null);
		} else {
			super.onBackPressed();
			// The reverse slide plays only when the screen itself is left.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	/*** Charter Search Fragment Listener ***/
	@Override
	public void SearchParametersUpdated(Bundle oBundle) {
		// The form rebuilds its fields from its arguments when it comes back, so the values searched
		// with are kept there.
		getSupportFragmentManager().findFragmentByTag(CharterSearchFragment.TAG).getArguments()
				.putSerializable("oPageValues", oBundle.getSerializable("oPageValues"));
		// No overlay sits above this list, so it needs no spacer header.
		oBundle.putBoolean("bAddHeader", false);

		// The listings replace the form; the form stays on the back stack.
		FragmentTransaction oTransaction = getSupportFragmentManager().beginTransaction();
		// The order is enter, exit, pop enter, pop exit. Back to the form slides the opposite way.
		oTransaction.setCustomAnimations(R.anim.general_slide_in_right, R.anim.general_slide_out_left, R.anim.general_slide_in_left, R.anim.general_slide_out_right);
		// The listings fragment is not kept on the back stack under the form's TAG, so the lookup
		// of CharterSearchFragment.TAG still finds the form.
		oTransaction.replace(R.id.searchfragment, CharterListingsFragment.newInstance(oBundle), "CharterListingsFragment");
		oTransaction.addToBackStack(null);
		oTransaction.commit();
	}

	/*** Charter Listings Fragment Listener ***/
	@Override
	public void listingSelected(Listing listing) {
		Intent oIntent = new Intent(mContext, DetailsActivity.class);
		Bundle oBundle = new Bundle();
		// DetailsActivity reads the listing from "oListing".
		oBundle.putSerializable("oListing", listing);
		oIntent.putExtras(oBundle);
		startActivity(oIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void listingsResults(int nListings) {
		// This stays on the toolbar until back leaves the listings.
		getSupportActionBar().setSubtitle(nListings + " " + getString(R.string.listings));
	}

	@Override
	public void listViewScrolled(boolean bIsUp, boolean bIsDown) {
	}

	@Override
	public void listViewTouched() {
	}
}
