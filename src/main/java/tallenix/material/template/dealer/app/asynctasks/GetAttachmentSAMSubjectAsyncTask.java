/*
 * Fetches the SAM subject for a listing's attachment off the main thread, using the industry
 * abbreviation and listing ID set in the constructor. The optional progress bar is visible while
 * the request runs. The result is routed to the listener: subjectReceived when bSuccess is set,
 * handleError otherwise.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.helpers.SAMHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.Utils;

public class GetAttachmentSAMSubjectAsyncTask extends AsyncTask<String, Void, SAMHelper>
{
    AttachmentSubjectListener mListener;
    ProgressBar pbContent;
    Context mContext;
    String sIndustry;
    String sListingID;

    public GetAttachmentSAMSubjectAsyncTask(ProgressBar mProgressBar, Context mContext, String industry, String listingID)
    {
        this.pbContent = mProgressBar;
        this.mContext = mContext;
        // The industry name is converted to its enum once, here, and only that enum's abbreviation
        // is sent to the request.
        this.sIndustry = Utils.GetEnumIndustryByString(industry).sAbbreviation;
        this.sListingID = listingID;
    }

    /**
     * Optional; with no listener the result is dropped and only the progress bar is updated.
     */
    public void setHandler(AttachmentSubjectListener mListener)
    {
        this.mListener = mListener;
    }

    @Override
    protected SAMHelper doInBackground(String... params)
    {
        JSONRequests mJSONRequests = new JSONRequests(mContext);
        SAMHelper contactInfo = mJSONRequests.getAttachmentSAMSubject(sIndustry, sListingID);

        // A cancelled task skips onPostExecute, since AsyncTask calls onCancelled instead, so this
        // null does not reach the success check.
        return isCancelled() ? null : contactInfo;
    }

    @Override
    protected void onPostExecute(SAMHelper samHelper)
    {
        // Both branches pass the same helper, so a listener can read error details from it in
        // handleError.
        if (samHelper.bSuccess)
        {
            if (mListener != null)
                mListener.subjectReceived(samHelper);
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

    public interface AttachmentSubjectListener
    {
        void subjectReceived(SAMHelper ucmlr);

        void handleError(SAMHelper ucmlr);
    }
}
