/*
 * Loads the model list for one manufacturer within an industry, event type and category off the
 * main thread. A group name that passes Validation.isValidString switches the request from the
 * single-dealer call, keyed by sCRMID, to the dealer-group call, keyed by that group name. The
 * progress bar is shown before the request. It is hidden after the listener has received the
 * helper through populateModels or handleError, chosen by bSuccess.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.helpers.ModelHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class GetDealerModelsAsyncTask extends AsyncTask<Integer, Void, ModelHelper> {


    ProgressBar pb;
    String sIndustry;
    String sCRMID;
    String sCategoryID;

    String sEventType;
    String sGroupName;
    String sManufacturer;

    public Context mContext;

    public interface DealerModelsListener {

        void handleError(ModelHelper helper);
        void populateModels(ModelHelper helper);

    }

    public DealerModelsListener mListener;
    public void setListener(DealerModelsListener listener){mListener = listener;}

    /**
     * Arguments are all plain strings in the order category, event type, group name, manufacturer,
     * so a caller that swaps two of them still compiles.
     */
    public GetDealerModelsAsyncTask(ProgressBar pb, String sIndustry, String sCRMID, String sCategoryID, String sEventType, String sGroupName, String sManufacturer, Context currentContext) {

        this.pb = pb;
        this.sIndustry = sIndustry;
        this.sCRMID = sCRMID;

        this.sCategoryID = sCategoryID;
        this.sEventType = sEventType;
        this.sGroupName = sGroupName;
        this.sManufacturer = sManufacturer;

        this.mContext = currentContext;

    }

    private boolean isGroup(String sGroupName) {
        return Validation.isValidString(sGroupName);
    }

    @Override
    protected ModelHelper doInBackground(Integer... params) {

        JSONRequests oRequest = new JSONRequests(mContext);
        // The manufacturer is the fourth argument to both calls; only the last argument changes,
        // from CRM ID to group name.
        ModelHelper mHelp = !isGroup(sGroupName)
                ? oRequest.getModels(sIndustry, sEventType, sCategoryID, sManufacturer, sCRMID)
                : oRequest.getDealerGroupModels(sIndustry, sEventType, sCategoryID, sManufacturer, sGroupName);

        // Returns null when cancelled; AsyncTask then calls onCancelled, and onPostExecute does
        // not run.
        return isCancelled() ? null : mHelp;

    }

    @Override
    protected void onPreExecute() {
        // show the progress bar
        if(this.pb != null)
            this.pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(ModelHelper result) {

        // call the callback as long as it isn't null to either handle the error or populate models
        if(mListener != null) {

            if(result.bSuccess)
                mListener.populateModels(result);
            else
                mListener.handleError(result);
        }


        // A completed request hides the bar whether or not a listener is set.
        if(this.pb != null)
            this.pb.setVisibility(View.GONE);
    }

}
