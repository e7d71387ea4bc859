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
import tallenix.material.template.dealer.app.fragments.AttachmentListingsFragment;
import tallenix.material.template.dealer.app.fragments.AttachmentSearchFragment;
import tallenix.material.template.dealer.app.fragments.ListingsFragment;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;

/**
 * Attachment search: the search form first, then the attachment listings it finds. Back from the
 * listings returns to the form with its values kept.
 */
public class AttachmentSearchActivity extends BaseAppCompatActivity implements AttachmentSearchFragment.AttachmentSearchFragmentListener, AttachmentListingsFragment.AttachmentListingsFragmentListener {

	Context mContext;
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachmentsearch);
		mContext = this;
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		// The toolbar is set up before the form is added, so that listings results can set its
		// subtitle.
		SetUpToolBar();

		// After a re-creation the manager restores the form and any listings on its back stack.
		if (savedInstanceState == null) {
			FragmentTransaction oTransaction = getSupportFragmentManager().beginTransaction();
			// SearchParametersUpdated later writes the searched values into this form's arguments.
			// The form is found again by its TAG.
			oTransaction.replace(R.id.searchfragment, AttachmentSearchFragment.newInstance(new Bundle()), AttachmentSearchFragment.TAG);
			oTransaction.commit();
		}

		AnalyticsHelper.setCurrentScreen(this, "Attachment Search");
		AnalyticsHelper.logView(AnalyticsViewType.ATTACHMENT_SEARCH);
	}

	private void SetUpToolBar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(R.string.attachmentsearch_title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up behaves like back, so from the listings it returns to the form rather than
			// leaving the screen.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Leaving the listings clears their count from the toolbar.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// popBackStack runs asynchronously, but the subtitle is cleared at once.
			getSupportFragmentManager().popBackStack();
			getSupportActionBar().setSubtitle(null);
		} else {
			super.onBackPressed();
			// The exit slide plays only when the screen itself is left, not when the listings are
			// popped.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	/*** Attachment Search Fragment Listener ***/
	@Override
	public void SearchParametersUpdated(Bundle oBundle) {
		// The form rebuilds its fields from its arguments when it comes back, so the values searched
		// with are kept there.
		getSupportFragmentManager().findFragmentByTag(AttachmentSearchFragment.TAG).getArguments()
				.putSerializable("oPageValues", oBundle.getSerializable("oPageValues"));
		// No overlay sits above this list, so it needs no spacer header.
		oBundle.putBoolean("bAddHeader", false);

		// The listings replace the form; the form stays on the back stack.
		FragmentTransaction oTransaction = getSupportFragmentManager().beginTransaction();
		// The order is enter, exit, pop enter, pop exit. Going back plays the reverse slide.
		oTransaction.setCustomAnimations(R.anim.general_slide_in_right, R.anim.general_slide_out_left, R.anim.general_slide_in_left, R.anim.general_slide_out_right);
		oTransaction.replace(R.id.searchfragment, AttachmentListingsFragment.newInstance(oBundle), "AttachmentListingsFragment");
		oTransaction.addToBackStack(null);
		oTransaction.commit();

		AnalyticsHelper.setCurrentScreen(this, "Attachment List");
		AnalyticsHelper.logView(AnalyticsViewType.ATTACHMENT_LIST);
	}

	/*** Attachment Listings Fragment Listener ***/
	@Override
	public void listingSelected(Listing listing, boolean viewAttachments, ListingsFragment.DetailsWatchlistListener listener) {
		Intent oIntent = new Intent(mContext, DetailsActivity.class);
		Bundle oBundle = new Bundle();
		// DetailsActivity reads the listing from "oListing". The other two arguments do not change
		// what is opened.
		oBundle.putSerializable("oListing", listing);
		oIntent.putExtras(oBundle);
		startActivity(oIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void listingsResults(int nTotalListings) {
		// The subtitle stays until back returns to the form.
		getSupportActionBar().setSubtitle(nTotalListings + " " + getString(R.string.listings));
	}

	@Override
	public void listViewScrolled(boolean scrollingUp, boolean isEmpty) {
	}

	@Override
	public void listViewTouched() {
	}
}
