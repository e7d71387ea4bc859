package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.enums.HeaderAction;
import tallenix.material.template.dealer.app.fragments.GeneralTabFragment;
import tallenix.material.template.dealer.app.fragments.ListingsFragment;

/**
 * Browses down from a chosen category: GeneralTabFragment shows the bread crumb and steps through
 * categories, manufacturers and models to the listings. Extras: "oDrilldownObject" (the category to
 * start from) and "sFeaturedEventType".
 */
public class DrilldownActivity extends BaseAppCompatActivity implements ListingsFragment.ListingsFragmentListener {

	Context mContext;
	Toolbar toolbar;
	DrillDownObject oDrilldownObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drilldown);
		mContext = this;
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			oDrilldownObject = (DrillDownObject) extras.getSerializable("oDrilldownObject");
		}
		SetUpToolBar();

		// A re-created screen gets its fragment (and the whole drill-down) back from the manager.
		if (savedInstanceState == null) {
			GeneralTabFragment oFragment = GeneralTabFragment.newInstance();
			oFragment.setArguments(extras);
			FragmentTransaction oTransaction = getSupportFragmentManager().beginTransaction();
			oTransaction.replace(R.id.drilldownfragment, oFragment, GeneralTabFragment.TAG);
			oTransaction.commit();
		}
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
		return (GeneralTabFragment) getSupportFragmentManager().findFragmentByTag(GeneralTabFragment.TAG);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back steps up the bread crumb; at its first level the fragment finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		GeneralTabFragment oFragment = getGeneralTabFragment();
		if (oFragment != null) {
			oFragment.onBackPressed();
		} else {
			super.onBackPressed();
		}
		if (isFinishing()) {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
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
