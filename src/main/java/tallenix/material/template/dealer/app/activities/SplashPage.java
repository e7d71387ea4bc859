/*
 * Shows an animated splash screen, then checks whether the dealer app may run before it opens
 * MainActivity. onCreate and onResume both call setUp, which either runs the validation chain or
 * opens the main screen after 1.5 s. The chain runs in this order: image animation, progress bar
 * fade-in, validateDealer, then the DoPreAppVerification background task. That task's
 * onPostExecute then opens the main screen after a delay, shows the end-of-service panel, or shows
 * a retry/close error dialog. The pending launch is kept in oHandler and oRunnable so
 * onBackPressed can cancel it along with the task.
 */
package tallenix.material.template.dealer.app.activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

import tallenix.material.template.dealer.app.MainActivity;
import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.base.BaseActivity;
import tallenix.material.template.dealer.app.asynctasks.AuthenticateUserAsyncTask;
import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.enums.ApplicationStatus;
import tallenix.material.template.dealer.app.enums.TallenixApplication;
import tallenix.material.template.dealer.app.helpers.AppVersioningGetHelper;
import tallenix.material.template.dealer.app.helpers.AppVersioningSearchHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.ReturnMessageHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

public class SplashPage extends BaseActivity {

    private ProgressBar pb;

    /**
     * Delay in ms before MainActivity opens after a plain successful verification.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2500;
    /**
     * Base delay for the skip-validation path, which adds 500 for 1500 ms in total.
     */
    private final int PROGRESS_BAR_WAIT = 1000;

    /**
     * Launching intent, kept so isDataFromBrowser can later forward its data URI to MainActivity.
     */
    private Intent currentIntent;

    /**
     * Handler and runnable from the most recent SetUpHandler call; onBackPressed uses them to
     * cancel the pending launch.
     */
    private Handler oHandler;
    private Runnable oRunnable;

    private Context mContext;

    private RelativeLayout endOfServiceWrapper;
    private TextView tvEOS;
    private ImageView image;
    private TextView tvVersionNumber;

    private String urlFromBrowser;

    private DoPreAppVerification oPreAppVerification;

    /**
     * Guard that makes setUp run its body once per activity instance.
     */
    private boolean bSetUpStarted;

    @Override
    public void onResume() {
        // setUp also runs from onCreate; it only proceeds on its first call, so the animation
        // and validation are scheduled once.
        setUp();
        super.onResume();
    }

    private void gatherViews() {
        image = (ImageView) findViewById(R.id.splashscreen);
        pb = (ProgressBar) findViewById(R.id.pb);
        endOfServiceWrapper = (RelativeLayout) findViewById(R.id.endOfServiceWrapper);
        tvEOS = (TextView) findViewById(R.id.tvEOS);
        tvVersionNumber = (TextView) findViewById(R.id.tvVersion);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_page);
        currentIntent = getIntent();
        gatherViews();
        mContext = this;
        tvVersionNumber.setText("Version " + mContext.getResources().getString(R.string.input_VersionNumber));
        // Both utility classes are set up here, before setUp, because setUp and the verification
        // call into them.
        Utils.SetUp(getApplicationContext());
        UserUtils.SetUp(getApplicationContext());
        setUp();
    }

    @Override
    public void onBackPressed(){
        // A cancelled AsyncTask does not reach onPostExecute, so no dialog or launch follows from
        // it after the screen closes.
        if (oPreAppVerification != null)
            oPreAppVerification.cancel(true);

        // Removing the pending runnable stops MainActivity from opening after this screen has
        // finished.
        if (oHandler != null && oRunnable != null) {
            oHandler.removeCallbacks(oRunnable);
        }

        finish();
    }

    private void setUp() {
        if (bSetUpStarted)
            return;
        bSetUpStarted = true;
        MainActivity.initUserAgent(this);
        // Custom (non-hosted) apps are always validated, and hosted production builds are
        // validated unless skipValidation is set. A hosted test build, or one with skipValidation
        // on, takes the else branch.
        if ((Utils.productionApp(this) && !Utils.skipValidation(this)) || !Utils.IsHostedApp()) {
            WaitAndValidate();
        } else { //skip validation step for hosted apps on a test build or when skipValidation is true
            Toast.makeText(this, "Skipping validation", Toast.LENGTH_LONG).show();
            SetUpHandler(PROGRESS_BAR_WAIT + 500);
        }
    }

    private void validateDealer() {
        // The re-authentication task runs alongside verification; nothing waits for its result.
        if (UserUtils.isUserLoggedIn(mContext)) {
            User oUser = UserUtils.GetUser(mContext);

            try {
                // The stored hash is split on a literal "||": index 1 is used as the email and
                // index 0 as the password, passed in the task's (username, password) order. Fewer
                // than two parts throws, and the catch logs the user out instead.
                String[] AuthParams = oUser.sUserAuthIDHash.split("\\|\\|");
                String EmailAddress = AuthParams[1];
                String PW = AuthParams[0];
                new AuthenticateUserAsyncTask(null, Utils.getDefaultIndustry(this).sFormalTitle, EmailAddress, PW, this).execute();
            } catch (Exception e) {
                UserUtils.LogoutUser(mContext);
            }
        }
        // Verification starts whether or not a user is logged in, using the crmid string resource.
        oPreAppVerification = new DoPreAppVerification(getString(R.string.crmid));
        oPreAppVerification.execute();
    }

    private void WaitAndValidate() {
        // Fill-after keeps the image at its final frame, and the 500 ms offset delays the start.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_image);
        animation.setFillAfter(true);
        animation.setStartOffset(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar is made transparent before it is shown so it fades in over 500 ms.
                // Validation starts only when that fade ends.
                pb.setAlpha(0);
                pb.setVisibility(View.VISIBLE);
                pb.animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        validateDealer();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
            }
        });
        image.startAnimation(animation);
    }

    /**
     * Mirrors WaitAndValidate, but hides the image and then fades in the end-of-service panel
     * instead of the progress bar.
     */
    private void HideImageAndShowEOS() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_image_hide);
        animation.setFillAfter(true);
        animation.setStartOffset(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                endOfServiceWrapper.setAlpha(0);
                endOfServiceWrapper.setVisibility(View.VISIBLE);
                // Clearing the listener keeps any listener left on this view's animator from
                // firing when this fade ends.
                endOfServiceWrapper.animate().alpha(1).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
            }
        });
        image.startAnimation(animation);
    }

    /**
     * Each call replaces oHandler and oRunnable, so only the latest launch can be cancelled by
     * Back.
     */
    private void SetUpHandler(int delay) {
        oHandler = new Handler();
        oRunnable = new Runnable() {
            @Override
            public void run() {
                Intent next = new Intent();
                next.setClass(SplashPage.this, MainActivity.class);
                // A data URI on the launching intent is forwarded to MainActivity as the
                // DataRetrievedFromBrowser extra.
                if (isDataFromBrowser()) {
                    next.putExtra("DataRetrievedFromBrowser", urlFromBrowser);
                }

                startActivity(next);

                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                // The splash leaves the history, so Back from the main screen leaves the app.
                finish();
            }
        };
        oHandler.postDelayed(oRunnable, delay);
    }

    /**
     * Returns true when the launching intent carries a data URI and stores its string in
     * urlFromBrowser as a side effect. A null URI or any exception gives false.
     */
    private boolean isDataFromBrowser() {
        boolean isDataFromBrowser;
        try {
            Uri uri = currentIntent.getData();
            if (uri != null) {
                urlFromBrowser = uri.toString();
                isDataFromBrowser = true;
            } else {
                isDataFromBrowser = false;
            }
        } catch (Exception e) {
            isDataFromBrowser = false;
        }
        return isDataFromBrowser;
    }

    /**
     * Runs the dealer and version checks off the main thread; the resulting ReturnMessageHelper
     * drives the UI in onPostExecute.
     */
    private class DoPreAppVerification extends AsyncTask<String, Void, ReturnMessageHelper> {
        /**
         * Text matched against the web service message to pick out a lapsed subscription.
         */
        private final static String NON_ACTIVE_SUBSCRIPTION_MESSAGE = "The Dealer does not have a current Dealer App Subscription";
        private String sCRMID;

        public DoPreAppVerification(String CRMID) {
            this.sCRMID = CRMID;
        }

        @Override
        protected ReturnMessageHelper doInBackground(String... params) {
            JSONRequests oJSONRequest = new JSONRequests(mContext);
            ReturnMessageHelper oResult = new ReturnMessageHelper();

            // Hosted apps ask the server to validate the dealer, while custom apps start from a
            // successful result. A null server result skips the version check and is returned as
            // null.
            if (Utils.IsHostedApp())
                oResult = oJSONRequest.validateDealer(sCRMID);
            else //if custom app
                oResult.bSuccess = true;

            if (oResult != null && oResult.bSuccess) {
                try {
                    // The CONTROLLER app skips the version check and keeps the validation result
                    // as it is.
                    if (Utils.GetCurrentApp() == TallenixApplication.CONTROLLER) {
                        return oResult;
                    }

                    AppVersioningSearchHelper currentSearchHelper = oJSONRequest.GetAppVersionSearch();

                    // The check runs only when exactly one version ID comes back; zero or several
                    // IDs leave the result unchanged.
                    if (currentSearchHelper != null && currentSearchHelper.lApplicationVersionIDs.size() == 1) {
                        // Narrowing to short wraps values above 32767, so an ID of 40000 becomes
                        // -25536.
                        short sApplicationVersionID = (short) currentSearchHelper.lApplicationVersionIDs.get(0).intValue();
                        AppVersioningGetHelper oAppVersion = oJSONRequest.GetAppVersionByID(sApplicationVersionID);
                        if (oAppVersion != null && oAppVersion.bSuccess && oAppVersion.appVersion != null) {
                            if (oAppVersion.appVersion.eStatus == ApplicationStatus.DEPRECATED) {
                                oResult.bSuccess = false;
                                // if the version is deprecated this dialog will show with very specific message;
                                oResult.sMessage = mContext.getResources().getString(R.string.appoutofdate);
                            } else if (oAppVersion.appVersion.eStatus == ApplicationStatus.DEPRECATING) {
                                oResult.bSuccess = true;
                                oResult.sMessage = mContext.getResources().getString(R.string.versionnolongersupported);
                            }
                        }
                    }
                } catch (NoSuchAlgorithmException | JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            return oResult;
        }

        @Override
        protected void onPostExecute(ReturnMessageHelper result) {
            if (result != null && result.bSuccess) {
                // A successful result whose message holds the app-store phrase shows that message
                // on the end-of-service panel and opens MainActivity after 5000 ms instead of
                // 2500.
                if (Validation.isValidString(result.sMessage)&& result.sMessage.toLowerCase().contains("please check the app store for an updated version")) {
                    tvEOS.setText(result.sMessage);
                    // Clearing the listener matters here, because the bar's animator still holds
                    // the listener that calls validateDealer when a fade ends.
                    pb.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
                    HideImageAndShowEOS();
                    SetUpHandler(5000);
                } else {
                    SetUpHandler(SPLASH_DISPLAY_LENGTH);
                }
            } else {
                // On failure the image is always swapped for the end-of-service panel, and
                // SetUpHandler is not called, so the app stays on this screen. The branches below
                // only decide the panel text or add an error dialog.
                pb.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
                HideImageAndShowEOS();

                if (Validation.isValidString(result.sWebServiceMessage) && result.sWebServiceMessage.contains(NON_ACTIVE_SUBSCRIPTION_MESSAGE)) {
                    pb.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
                    HideImageAndShowEOS();
                } else if (Validation.isValidString(result.sMessage) && result.sMessage.toLowerCase().contains("please check the app store for an updated version")) {
                    tvEOS.setText(result.sMessage);
                    pb.animate().alpha(0).setDuration(Utils.ALPHA_ANIMATION).setListener(null);
                    HideImageAndShowEOS();
                } else {
                    // Retry reruns validateDealer, which starts a new verification task; Close
                    // finishes the activity.
                    result.mListener = new JSONHelperWrapper.AlertListener() {
                        @Override
                        public void onRetryAction() {
                            validateDealer();
                        }

                        @Override
                        public void onCloseAction() {
                            finish();
                        }
                    };
                    result.getErrorAlertDialog(mContext).show();
                }
            }
        }
    }
}
