/*
 * Sends an equipment message lead in the background and reports whether the server accepted it.
 * doInBackground fills a SendAMessageHelper in a fixed sequence: the lead model from the view
 * model, then the domain ID, the user data and the API JSON. It then replaces the helper with the
 * one returned by saveWebEquipmentMessageLead. Each caught exception marks the current helper's
 * search result as failed, and onPostExecute routes on that Success flag to the listener set with
 * setHandler. An optional ProgressBar is shown before the request and hidden after.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

import tallenix.material.template.dealer.app.activities.SendAMessage.SendAMessageHelper;
import tallenix.material.template.dealer.app.activities.SendAMessage.SendAMessageViewModel;
import tallenix.material.template.dealer.app.helpers.RequestHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class SendAMessageAsyncTask extends AsyncTask<String, Void, SendAMessageHelper> {

    Context mContext;
    ProgressBar pbContent;
    SendAMessageListener mListener;
    SendAMessageViewModel viewModel;
    SendAMessageHelper samHelper;

    /**
     * Creates a helper only if none is held. The constructor already builds one, so this path runs
     * only after setSamHelper was given null.
     */
    public SendAMessageHelper getSamHelper(){
        if(samHelper == null)
            samHelper = new SendAMessageHelper();

        return samHelper;
    }

    public void setSamHelper(SendAMessageHelper samHelper){
        this.samHelper = samHelper;
    }

    public void setHandler(SendAMessageListener mListener) {
        this.mListener = mListener;
    }

    public SendAMessageAsyncTask(ProgressBar pbContent, Context mContext, SendAMessageViewModel viewModel) {
        this.pbContent = pbContent;
        this.mContext = mContext;
        this.viewModel = viewModel;
        // Built up front so doInBackground can fill it and the catch blocks can flag it without a
        // null check.
        samHelper = new SendAMessageHelper();
    }

    @Override
    protected SendAMessageHelper doInBackground(String... strings) {

        // If any step throws, the remaining steps are skipped. The partly filled helper, with
        // Success set to false by the matching catch, is then returned.
        try {
            // One JSONRequests instance is shared by the domain-ID, user-data and send steps.
            JSONRequests jsonRequests = new JSONRequests(mContext);
            // set the lead model
            samHelper.setLeadModel(viewModel.getLeadModel());

            // set the domain ID using JSONRequests
            samHelper.setDomainID(jsonRequests);

            // set the users information on samHelper
            samHelper.setUserData(jsonRequests);

            // formats the lead for the API
            samHelper.setApiJson();

            // calls the SaveWebEquipmentMessageLead API
            setSamHelper(jsonRequests.saveWebEquipmentMessageLead(samHelper));

        } catch (JSONException e) {
            e.printStackTrace();
            // This marks failure on whichever helper is held at that moment. The reassignment only
            // happens when the send call returns, so an exception thrown before that flags the
            // helper built in the constructor.
            samHelper.getTallenixSearch().Success = false;
        } catch (RequestHelper.BadHTTPRequestException e) {
            e.printStackTrace();
            samHelper.getTallenixSearch().Success = false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            samHelper.getTallenixSearch().Success = false;
        } catch (IOException e) {
            e.printStackTrace();
            samHelper.getTallenixSearch().Success = false;
        }

        // if task is cancelled
        if (isCancelled())
            return null;
        else
            return samHelper;
    }

    @Override
    protected void onPostExecute(SendAMessageHelper SamHelper) {

        // This one flag carries both the server's answer and any failure recorded by the catch
        // blocks in doInBackground.
        if (SamHelper.getTallenixSearch().Success) {
            if (mListener != null)
                mListener.messageSentSuccessfully(SamHelper);

        } else {

            if (mListener != null) {
                mListener.handleError(SamHelper);
            }
        }
        // The bar is hidden after either callback, and also when no listener is set.
        if (pbContent != null)
            pbContent.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute() {
        if (pbContent != null) {
            pbContent.setVisibility(View.VISIBLE);
        }
    }

    public interface SendAMessageListener {
        void messageSentSuccessfully(SendAMessageHelper SamHelper);

        void handleError(SendAMessageHelper SamHelper);
    }
}
