/*
 * Submits a new-user registration in the background and reports the server's verdict to a
 * listener. The constructor copies every form field plus the industry, and doInBackground sends
 * them through JSONRequests.registerForSite and returns the UserHelper. onPostExecute picks
 * validationSuccessful or handleError from the helper's bSuccess flag. The listener is attached
 * through setHandler after construction, and an optional ProgressBar is shown before the request
 * and hidden once the result has been handled.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.helpers.UserHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class RegisterForSiteAsyncTask extends AsyncTask<String, Void, UserHelper> {

    Context mContext;
    ProgressBar pbContent;
    RegisterUserListener mListener;
    /**
     * The retyped user name and password are sent along with the originals exactly as given. This
     * class does not compare them, so any match check happens in the request code or on the
     * server.
     */
    String sFirstName, sLastName, sCompanyName, sPhysicalAddress, sCity, sCountry, sStateOrProvince, sBusinessPostalCode,
            sListedPhoneNumber, sAlternatePhone, sFax, sEmail, sUserName, sRetypeUserName, sPassword, sRetypePassword, sIndustry;

    /**
     * There is no fax parameter, so sFax keeps Java's default of null when it is passed to
     * registerForSite.
     */
    public RegisterForSiteAsyncTask(Context mContext, ProgressBar pbContent, String sFirstName, String sLastName, String sCompanyName,
                                    String sPhysicalAddress, String sCity, String sCountry, String sStateOrProvince, String sBusinessPostalCode,
                                    String sListedPhoneNumber, String sAlternatePhone, String sEmail, String sUserName, String sRetypeUserName,
                                    String sPassword, String sRetypePassword, String sIndustry) {
        this.pbContent = pbContent;
        this.sFirstName = sFirstName;
        this.sLastName = sLastName;
        this.sCompanyName = sCompanyName;
        this.sPhysicalAddress = sPhysicalAddress;
        this.sCity = sCity;
        this.sCountry = sCountry;
        this.sStateOrProvince = sStateOrProvince;
        this.sBusinessPostalCode = sBusinessPostalCode;
        this.sListedPhoneNumber = sListedPhoneNumber;
        this.sAlternatePhone = sAlternatePhone;
        this.sEmail = sEmail;
        this.sUserName = sUserName;
        this.sRetypeUserName = sRetypeUserName;
        this.sPassword = sPassword;
        this.sRetypePassword = sRetypePassword;
        this.sIndustry = sIndustry;
        this.mContext = mContext;
    }

    public void setHandler(RegisterUserListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected UserHelper doInBackground(String... strings) {
        UserHelper uHelper = new JSONRequests(mContext).registerForSite(sFirstName, sLastName, sCompanyName, sPhysicalAddress, sCity, sCountry,
                sStateOrProvince, sBusinessPostalCode, sListedPhoneNumber, sAlternatePhone, sFax, sEmail, sUserName, sRetypeUserName, sPassword,
                sRetypePassword, sIndustry);

        // A cancelled task returns null here. Android's AsyncTask calls onCancelled instead of
        // onPostExecute for a cancelled task, so this null does not reach the bSuccess check
        // below.
        if (isCancelled())
            uHelper = null;

        return uHelper;
    }

    @Override
    protected void onPostExecute(UserHelper uHelper) {
        // bSuccess is read directly, which relies on registerForSite returning a non-null helper
        // whenever the task was not cancelled.
        if (uHelper.bSuccess) {
            if (mListener != null)
                mListener.validationSuccessful(uHelper);

        } else {

            if (mListener != null) {
                mListener.handleError(uHelper);
            }
        }
        // The bar is hidden in both branches, whether or not a listener is set.
        if (pbContent != null)
            pbContent.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute() {
        if (pbContent != null) {
            pbContent.setVisibility(View.VISIBLE);
        }
    }

    public interface RegisterUserListener {
        void validationSuccessful(UserHelper uHelper);

        void handleError(UserHelper uHelper);
    }
}
