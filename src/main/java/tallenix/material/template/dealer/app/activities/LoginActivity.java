/*
 * Login screen that collects a username and password and checks them in two stages: a registration
 * search call first, then, if that succeeds, a user authentication background task. Text watchers
 * enable the login button once both fields hold text. On authentication success the user is stored
 * and the screen goes back, returns result 19 to its caller, or opens MainActivity, depending on
 * flags taken from saved state or intent extras. Either stage can fail, which shows an error
 * dialog from the helper or expands an inline bad-credentials panel, and then fades the login
 * button back in. onPause and onDestroy cancel both background tasks.
 */
package tallenix.material.template.dealer.app.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.MainActivity;
import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseAppCompatActivity;
import tallenix.material.template.dealer.app.asynctasks.AuthenticateUserAsyncTask;
import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.data.RegistrationSearch;
import tallenix.material.template.dealer.app.datamodels.RegistrationAPI.RegistrationSearchApiModel;
import tallenix.material.template.dealer.app.enums.AnalyticsViewType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.URLHelper;
import tallenix.material.template.dealer.app.helpers.UserHelper;
import tallenix.material.template.dealer.app.helpers.ViewAnimationHelper;
import tallenix.material.template.dealer.app.utils.AnalyticsHelper;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Implements the registration search listener, so the search outcome decides whether
 * authentication runs next.
 */
public class LoginActivity extends BaseAppCompatActivity implements RegistrationSearch.RegSearchAPIListener
{
    Context mContext;

    ProgressBar pb;
    RelativeLayout rlContent;
    EditText etUsername, etPassword;
    Button btnLogin;
    TextView tvForgotPassword, tvRegisterHere, tvBadCredentials;
    RelativeLayout rlBadCredentialsWrapper;
    View contentView;
    Toolbar toolbar;
    TextView tvPrivacyPolicy, tvLegalNotice;

    /**
     * Copied from the input fields by FormGoodToGo on each press, then read by both network stages
     * and kept across state saves.
     */
    String sUsername;
    String sPassword;
    User oUser;
    /**
     * Filled with four industries in SetUpObjects.
     */
    ArrayList<Industry> lIndustry;

    /**
     * Held in a field so onPause and onDestroy can cancel it.
     */
    AuthenticateUserAsyncTask oAuthenticateUser;

    /**
     * These two flags are combined in EnableOrDisableLogin, and each text watcher updates one of
     * them.
     */
    boolean bUsernameGood = false;
    boolean bPasswordGood = false;
    /**
     * When true, a successful login just calls onBackPressed.
     */
    boolean bJustGoBack = false;

    /**
     * When true (and bJustGoBack is false), a successful login finishes with result code 19.
     */
    boolean onListView = false;

    boolean bAnimated = false;
    /**
     * Records whether the inline error panel is open, so the popup path knows to collapse it
     * first.
     */
    boolean bBadCredentialsExpanded;
    TextView tvAgreement;

    /**
     * Held in a field so onPause and onDestroy can cancel it.
     */
    RegistrationSearch regSearch;

    /**
     * GatherViews must run before SetUpObjects and SetUpCustomListeners, because both call methods
     * on the views it looks up, and those calls would fail on null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        GatherViews();
        SetUpObjects();
        SetUpToolBar();
        SetCurrentState(savedInstanceState, getIntent().getExtras());
        SetUpCustomListeners();
        AnalyticsHelper.setCurrentScreen(this, "Log In");
        AnalyticsHelper.logView(AnalyticsViewType.USER_LOGIN);

    }

    /**
     * Builds the clickable footer links by putting URLs into placeholder tokens in string
     * resources and rendering the result as HTML; LinkMovementMethod makes the anchors respond to
     * taps.
     */
    private void SetUpObjects()
    {
        mContext = LoginActivity.this;
        oUser = new User();
        lIndustry = new ArrayList<>();
        lIndustry.add(Industry.AIRCRAFT);
        lIndustry.add(Industry.TRUCK);
        lIndustry.add(Industry.FARM);
        lIndustry.add(Industry.CONSTRUCTION);

        tvForgotPassword.setMovementMethod(LinkMovementMethod.getInstance());
        String sLink = getResources().getString(R.string.linkforgotpassword);
        // The token is replaced by the secure protocol joined to the site URL from Utils.
        sLink = sLink.replace("{APP_URL}", URLHelper.getSecureProtocol() + Utils.getSiteURL());
        tvForgotPassword.setText(Html.fromHtml(sLink));

        tvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        String sPrivacyLink = getResources().getString(R.string.linkprivacypolicy);
        // The privacy and legal links take their URLs from string resources, not from the site
        // URL.
        sPrivacyLink = sPrivacyLink.replace("{PRIVACY_URL}", getResources().getString(R.string.controller_url_privacypolicy));
        tvPrivacyPolicy.setText(Html.fromHtml(sPrivacyLink));

        tvLegalNotice = (TextView) findViewById(R.id.tvLegalNotice);
        tvLegalNotice.setMovementMethod(LinkMovementMethod.getInstance());
        String sLegalLink = getResources().getString(R.string.linklegalnotice);
        sLegalLink = sLegalLink.replace("{LEGAL_URL}", getResources().getString(R.string.controller_url_legalnotice));
        tvLegalNotice.setText(Html.fromHtml(sLegalLink));

        // Logs the soft keyboard height whenever the layout changes
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();
                // The keyboard height is the root view height minus the bottom of the visible
                // frame; for example a root of 1920 with a visible bottom of 1100 gives 820.
                int keypadHeight = screenHeight - r.bottom;
                Log.d("LOGIN", "keypadHeight = " + keypadHeight);
            }
        });
    }

    /**
     * Wires the login button, the two navigation links and the field watchers; it runs after the
     * views are gathered.
     */
    private void SetUpCustomListeners()
    {
        btnLogin.setOnClickListener(onLoginPressed);

        tvForgotPassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the forgot-password URL from resources in whatever app handles ACTION_VIEW
                // for it.
                String sURL = getResources().getString(R.string.forgotpasswordurl);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(sURL));
                startActivity(i);
            }
        });

        tvRegisterHere.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intentReg = new Intent(mContext, RegisterActivity.class);
                startActivity(intentReg);
                // Plays a slide-left transition to match the forward navigation.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        etPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any character counts here, whitespace included; the check of the final values is
                // left to FormGoodToGo when the button is pressed.
                bPasswordGood = s.length() > 0;
                EnableOrDisableLogin();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s){}
        });

        etUsername.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                bUsernameGood = s.length() > 0;
                EnableOrDisableLogin();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s){}
        });
    }

    /**
     * Besides toggling the button, the disable branch hides the progress bar, so clearing a field
     * while a login is running also hides the spinner.
     */
    private void EnableOrDisableLogin()
    {
        if (bUsernameGood && bPasswordGood)
        {
            btnLogin.setEnabled(true);
            btnLogin.setClickable(true);
        }
        else
        {
            btnLogin.setEnabled(false); btnLogin.setClickable(false);
            pb.setVisibility(View.GONE);
        }
    }

    /**
     * A press that passes FormGoodToGo fades the button out, starts the registration search and
     * shows the spinner; one that fails shows an error dialog and starts no call.
     */
    private View.OnClickListener onLoginPressed = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(FormGoodToGo())
            {
                //SET THE PROGRESS BAR VISIBLE
                FadeLoginButton(false);
                // This must follow FormGoodToGo, which has just filled sUsername and sPassword for
                // the request.
                setupAndMakeLoginCall();
                pb.setVisibility(View.VISIBLE);
                //SET THE PROGRESS BAR VISIBLE
            }
            else
            {
                // Uses the custom error alert style; the single OK button only dismisses the
                // dialog.
                AlertDialog.Builder oADB = new AlertDialog.Builder(mContext, R.style.CustomErrorAlert);
                oADB.setTitle(mContext.getString(R.string.error));
                oADB.setMessage(mContext.getString(R.string.usernamenorpasswordcanbeblank));
                oADB.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                oADB.show();
            }
        }
    };

    private void GatherViews()
    {
        //FindViewById for whole contentview (used for Soft keyboard listeners)
        contentView = LoginActivity.this.findViewById(R.id.global_wrapper);
        //FindViewById for whole contentview (used for Soft keyboard listeners)

        //FindViewById for toolbar
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        //FindViewById for toolbar

        //Gathers
        rlContent = (RelativeLayout) findViewById(R.id.content_wrapper);
        etUsername = (EditText) findViewById(R.id.editTextUser);
        etPassword = (EditText) findViewById(R.id.editTextPassword);
        // Masks the typed characters in the password field.
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        btnLogin = (Button) findViewById(R.id.log_in);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgot);
        tvRegisterHere = (TextView) findViewById(R.id.tvRegister);
        tvBadCredentials = (TextView) findViewById(R.id.badcredentials);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        tvLegalNotice = (TextView) findViewById(R.id.tvLegalNotice);
        rlBadCredentialsWrapper = (RelativeLayout) findViewById(R.id.badcredentialswrapper);
        pb = (ProgressBar) findViewById(R.id.pbContent);
    }

    /**
     * Restores the navigation flags and credentials that decide where a successful login goes.
     */
    private void SetCurrentState(Bundle savedInstanceState, Bundle extras)
    {
        // Saved state takes priority over intent extras. After a restore, bJustGoBack and
        // onListView are read back from the saved state.
        if(savedInstanceState != null)
        {
            sUsername = savedInstanceState.getString("sUsername");
            sPassword = savedInstanceState.getString("sPassword");
            bJustGoBack = savedInstanceState.getBoolean("bJustGoBack", false);
            onListView = savedInstanceState.getBoolean("onListView", false);
        }
        else if(extras != null)
        {
            bJustGoBack = extras.getBoolean("bJustGoBack", false);
            // The intent extra key is onListView_Login, while the saved-state key is onListView;
            // the two sources use different names.
            onListView = extras.getBoolean("onListView_Login", false);
        }
    }

    private void SetUpToolBar()
    {
        //Set up toolbar
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected handles by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //Set up toolbar
    }



    /***********************************************************************************************************************************************************************************
     * ONSAVEINSTACNESTATE BUNDLE
     ***********************************************************************************************************************************************************************************/
    public void onSaveInstanceState(Bundle savedState)
    {
        // These keys must match the ones read back in SetCurrentState.
        savedState.putString("sUsername", sUsername);
        savedState.putString("sPassword", sPassword);
        savedState.putBoolean("bJustGoBack", bJustGoBack);
        savedState.putBoolean("onListView", onListView);
        super.onSaveInstanceState(savedState);
    }

    /**
     * Starts stage one; the outcome comes back through regSearchAPITaskSuccessful or
     * regSearchAPITaskUnsuccessful on this activity.
     */
    private void setupAndMakeLoginCall()
    {
        RegistrationSearchApiModel request = new RegistrationSearchApiModel(sUsername, sPassword);

        regSearch = new RegistrationSearch(mContext, request, this);
        regSearch.makeSearchCall();
    }

    /**
     * Builds a fresh task on each attempt, because an AsyncTask instance can only be executed
     * once.
     */
    private void StartValidateUser()
    {
        oAuthenticateUser = MakeNewAuthenticateAsyncTask();
        oAuthenticateUser.execute();
    }

    private AuthenticateUserAsyncTask MakeNewAuthenticateAsyncTask()
    {
        // Passes null as the first argument and the formal title of the default industry, together
        // with the credentials saved by FormGoodToGo.
        AuthenticateUserAsyncTask oAUAT = new AuthenticateUserAsyncTask(null, Utils.getDefaultIndustry(this).sFormalTitle, sUsername, sPassword, this);
        oAUAT.setHandler(new AuthenticateUserAsyncTask.AuthenticateUserListener()
        {
            @Override
            public void validationSuccessful(UserHelper uh) {
                // Only the User inside the helper is passed on to the success handling.
                ValidationSuccessful(uh.oUser);
            }

            @Override
            public void handleError(UserHelper uh) {
                HandleError(uh);
                // After an authentication error the button fades back in and the spinner is
                // hidden, so the user can try again.
                FadeLoginButton(true);
            }
        });
        return oAUAT;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels whichever stage is still running, so no callback reaches a destroyed activity.
        if(oAuthenticateUser != null) oAuthenticateUser.cancel(true);
        if(regSearch != null) regSearch.cancel(true);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pausing also cancels both stages, so a login started before leaving the screen is
        // dropped.
        if(oAuthenticateUser != null) oAuthenticateUser.cancel(true);
        if(regSearch != null) regSearch.cancel(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void ValidationSuccessful(User oUser)
    {
        // The user is stored before any of the three exits below.
        UserUtils.SetUser(mContext, oUser);
        // The three outcomes are checked in order, so bJustGoBack wins over onListView. Only the
        // final branch opens MainActivity.
        if(bJustGoBack) onBackPressed();
        else if(onListView)
        {
            setResult(19);
            finish();
        }
        else
        {
            Intent intent = new Intent(this, MainActivity.class);
            // Sets a static flag in Utils and adds a bFromLogin extra before MainActivity is
            // started.
            Utils.bShouldCheckIntent = true;
            
            Bundle extras = new Bundle();
            extras.putBoolean("bFromLogin", true);
            intent.putExtras(extras);
            
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /**
     * Called with null after a failed registration search, and that always takes the inline-panel
     * branch.
     */
    private void HandleError(UserHelper oUH)
    {
        if (oUH != null && oUH.shouldUseErrorPopup())
        {
            if (bBadCredentialsExpanded)
            {
                // Closes the inline panel before the dialog is shown, so only one error display is
                // visible.
                ViewAnimationHelper.collapse(rlBadCredentialsWrapper, 50);
                bBadCredentialsExpanded = false;
            }

            oUH.setAlertListener(new JSONHelperWrapper.AlertListener()
            {
                @Override
                public void onRetryAction()
                {
                    // Retry replays the whole button press, including FormGoodToGo and the
                    // registration search.
                    if (btnLogin != null)
                        btnLogin.performClick();
                }

                @Override
                public void onCloseAction()
                {
                    pb.setVisibility(View.GONE);
                }
            });
            oUH.getErrorAlertDialog(this).show();
        }
        else
        {
            // Opens the inline bad-credentials panel and selects the password text, so typing
            // replaces it.
            ViewAnimationHelper.expand(rlBadCredentialsWrapper, Utils.ALPHA_ANIMATION, true);
            bBadCredentialsExpanded = true;
            etPassword.selectAll();
        }
    }

    /**
     * Fading out leaves the spinner alone, because the caller shows it; fading in also re-enables
     * the button and hides the spinner.
     */
    private void FadeLoginButton(boolean bShow)
    {
        if(btnLogin != null)
        {
            if(bShow)
            {
                btnLogin.animate().alpha(1f).setDuration(Utils.ALPHA_ANIMATION).start();
                btnLogin.setEnabled(true);
                pb.setVisibility(View.GONE);
            }
            else { btnLogin.animate().alpha(0f).setDuration(Utils.ALPHA_ANIMATION).start(); btnLogin.setEnabled(false); }
        }
    }

    /**
     * Besides validating, this copies the current field text into sUsername and sPassword, which
     * both stages read.
     */
    private boolean FormGoodToGo()
    {
        sUsername = etUsername.getText().toString();
        sPassword = etPassword.getText().toString();

        return Validation.isValidString(sUsername) && Validation.isValidString(sPassword);
    }



    /***********************************************************************************************************************************************************************************
     * PARENT ACTIVITY OVERRIDES
     ***********************************************************************************************************************************************************************************/
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    public void onConfigurationChanged(Configuration newConfiguration)
    {
        super.onConfigurationChanged(newConfiguration);
    }

    /**
     * Inflates a menu resource named nooptions; returning true lets the menu be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.nooptions, menu);
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // There is only one case and no break, so after finishing, control still reaches the
            // super call below.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Also used by ValidationSuccessful when bJustGoBack is set, so that exit gets the same slide
     * transition.
     */
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The tapped view's tag holds a package name; the app is launched if it is installed,
     * otherwise a market details link for it is opened.
     */
    public void onTradePub(View v)
    {
        String sPackageName = (String) v.getTag();

        if (Utils.doesDeviceHavePackage(this, sPackageName))
        {
            Intent intent = getPackageManager().getLaunchIntentForPackage(sPackageName);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + sPackageName));
            startActivity(intent);
        }
    }

    @Override
    public void regSearchAPITaskSuccessful(RegistrationSearchApiModel rsam)
    {
        // A successful registration search moves on to stage two, and the returned model is not
        // used.
        StartValidateUser();
    }

    @Override
    public void regSearchAPITaskUnsuccessful()
    {
        // A failed search gets the same inline error panel and button restore as a failed
        // authentication.
        HandleError(null);
        FadeLoginButton(true);
    }
}
