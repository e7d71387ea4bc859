package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.helpers.SAMHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Fetches public contact information off the main thread, using the industry abbreviation and the
 * user's auth ID hash set in the constructor. The optional progress bar is visible while the
 * request runs. The helper is handed to contactInfoReceived when bSuccess is set, or to
 * handleError when it is not.
 */
public class GetContactInfoAsyncTask extends AsyncTask<String, Void, SAMHelper>
{
    GetContactInfoListener mListener;
    ProgressBar pbContent;
    Context mContext;
    String sIndustry;
    String sUserAuthIDHash;

    public GetContactInfoAsyncTask(ProgressBar mProgressBar, Context mContext, String industry, String userAuthIDHash)
    {
        this.pbContent = mProgressBar;
        this.mContext = mContext;
        // The industry name is turned into its enum once, here, and only that enum's abbreviation
        // is sent to the request.
        this.sIndustry = Utils.GetEnumIndustryByString(industry).sAbbreviation;
        this.sUserAuthIDHash = userAuthIDHash;
    }

    /**
     * Optional; when no listener is set, the response is dropped and only the progress bar is
     * hidden.
     */
    public void setHandler(GetContactInfoListener mListener)
    {
        this.mListener = mListener;
    }

    @Override
    protected SAMHelper doInBackground(String... params)
    {
        JSONRequests mJSONRequests = new JSONRequests(mContext);
        SAMHelper contactInfo = mJSONRequests.getPubContactInfo(sIndustry, sUserAuthIDHash);

        // A cancelled task runs onCancelled rather than onPostExecute, so this null does not reach
        // the bSuccess check.
        return isCancelled() ? null : contactInfo;
    }

    @Override
    protected void onPostExecute(SAMHelper samHelper)
    {
        if (samHelper.bSuccess)
        {
            if (mListener != null)
                mListener.contactInfoReceived(samHelper);
        }
        else//handle error
        {
            if (mListener != null)
                mListener.handleError(samHelper);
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

    public interface GetContactInfoListener
    {
        void contactInfoReceived(SAMHelper ucmlr);

        void handleError(SAMHelper ucmlr);
    }
}
