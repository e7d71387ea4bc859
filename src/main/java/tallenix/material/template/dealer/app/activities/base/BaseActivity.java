package tallenix.material.template.dealer.app.activities.base;

import android.app.Activity;

/**
 * Base of the screens without a toolbar (the splash page).
 */
public abstract class BaseActivity extends Activity {
}
