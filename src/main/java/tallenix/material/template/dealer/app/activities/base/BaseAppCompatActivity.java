package tallenix.material.template.dealer.app.activities.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import tallenix.material.template.dealer.app.utils.AnalyticsHelper;

/**
 * Base of the screens with a support toolbar. AnalyticsHelper holds one FirebaseAnalytics instance
 * that must exist before any screen or fragment logs a view, so it is set up here.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

	/**
	 * Subclasses call super.onCreate first, so analytics is set up before their own logging.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, because restored fragments attach (and log) during it.
		AnalyticsHelper.setUp(this);
		super.onCreate(savedInstanceState);
	}
}
