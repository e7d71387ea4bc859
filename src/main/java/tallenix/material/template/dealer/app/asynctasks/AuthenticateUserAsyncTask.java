/*
 * Logs a user in off the main thread with the industry, username and password given to the
 * constructor, and ignores the execute arguments. A progress bar is shown before the request and
 * hidden after the result. On success the returned user is saved through UserUtils and the
 * listener's validationSuccessful is called. On failure the saved user is logged out and
 * handleError is called.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.helpers.UserHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.UserUtils;

public class AuthenticateUserAsyncTask extends AsyncTask<String, Void, UserHelper>
{
    AuthenticateUserListener mListener;
    ProgressBar pbContent;
    Context mContext;
    String sIndustry;
    String sUsername;
    String sPassword;

    public AuthenticateUserAsyncTask(ProgressBar pbContent, String industry, String username, String password, Context context)
    {
        this.pbContent = pbContent;
        this.sIndustry = industry;
        this.sUsername = username;
        this.sPassword = password;
        this.mContext = context;
    }

    /**
     * Optional; when no listener is set, the result still updates the stored user but no callback
     * fires.
     */
    public void setHandler(AuthenticateUserListener mListener)
    {
        this.mListener = mListener;
    }

    @Override
    protected UserHelper doInBackground(String... params)
    {
        JSONRequests mJSONRequests = new JSONRequests(mContext);
        UserHelper authenticateUser = mJSONRequests.authenticateUser(sUsername, sPassword, sIndustry);

        // When the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
        // this null result is not passed there.
        return isCancelled() ? null : authenticateUser;
    }

    @Override
    protected void onPostExecute(UserHelper userHelper)
    {
        //success
        if (userHelper.bSuccess)
        {
            // The user object from the response is persisted before the listener runs, so the
            // callback can read it through UserUtils.
            UserUtils.SetUser(mContext, userHelper.oUser);
            
            if (mListener != null)
                mListener.validationSuccessful(userHelper);
        }
        else//handle error
        {
            // A failed login clears any previously stored user rather than keeping stale
            // credentials.
            UserUtils.LogoutUser(mContext);
            if (mListener != null)
                mListener.handleError(userHelper);
        }

        if (pbContent != null)
            pbContent.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute()
    {
        if (pbContent != null)
            pbContent.setVisibility(View.VISIBLE);
    }

    public interface AuthenticateUserListener
    {
        void validationSuccessful(UserHelper ruh);

        void handleError(UserHelper ruh);
    }
}
