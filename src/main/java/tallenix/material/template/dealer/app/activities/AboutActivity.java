/*
 * Shows the About screen: onCreate fills in the toolbar and the version line, opens LegalActivity
 * when the legal row is tapped, and reports the view to AnalyticsHelper. The toolbar's up arrow
 * and the back key both go through onBackPressed, so both leave with a slide that runs opposite to
 * the one used to open the legal screen.
 */
package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;

/**
 * The app's name and version, and the way to the legal documents.
 */
public class AboutActivity extends BaseAppCompatActivity {

	Context mContext;
	Toolbar toolbar;
	TextView tvVersion;
	View rlLegal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Inside the click listener below, `this` is the listener, so the activity is kept here to
		// build the Intent.
		mContext = this;
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		rlLegal = findViewById(R.id.rlLegal);

		// The action bar calls below depend on this toolbar being installed first.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(R.string.about_title);

		// Shown as on the splash page.
		tvVersion.setText("Version " + getString(R.string.input_VersionNumber));

		rlLegal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, LegalActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		AnalyticsHelper.setCurrentScreen(this, "About");
		AnalyticsHelper.logView(AnalyticsViewType.ABOUT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up goes through onBackPressed so it gets the same exit animation as the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This must follow super.onBackPressed(), which finishes the activity; it then replaces
		// the default exit transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
