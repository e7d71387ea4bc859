/*
 * Loads the manufacturer list for an industry, event type and category in the background. It uses
 * the dealer-group request when a group name is set and the single-dealer request otherwise.
 * onPreExecute shows the optional progress bar. onPostExecute passes the helper to
 * populateManufacturers or handleError by its bSuccess flag, then hides the bar.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.helpers.ManufacturerHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class GetDealerManufacturersAsyncTask extends AsyncTask<Integer, Void, ManufacturerHelper> {

    ProgressBar pb;
    String sIndustry;
    String sCRMID;
    String sCategoryID;

    String sEventType;
    String sGroupName;

    public Context mContext;

    public interface DealerManufacturersListener {

        void handleError(ManufacturerHelper helper);
        void populateManufacturers(ManufacturerHelper helper);

    }

    public DealerManufacturersListener mListener;
    public void setListener(DealerManufacturersListener listener){mListener = listener;}

    public GetDealerManufacturersAsyncTask(ProgressBar pb, String sIndustry, String sCRMID, String sGroupName, String sCategoryID, String sEventType, Context currentContext) {

        this.pb = pb;
        this.sIndustry = sIndustry;
        this.sCRMID = sCRMID;

        this.sCategoryID = sCategoryID;
        this.sEventType = sEventType;
        this.sGroupName = sGroupName;

        this.mContext = currentContext;
    }

    /**
     * The parameter shadows the field; doInBackground passes the field, so the branch follows the
     * group name given to the constructor.
     */
    private boolean isGroup(String sGroupName) {
        return Validation.isValidString(sGroupName);
    }

    @Override
    protected ManufacturerHelper doInBackground(Integer... params) {

        JSONRequests oRequest = new JSONRequests(mContext);
        // The single-dealer call sends sCRMID last and the group call sends sGroupName last;
        // industry, event type and category are shared by both calls.
        ManufacturerHelper mHelp = !isGroup(sGroupName)
                ? oRequest.getManufacturers(sIndustry, sEventType, sCategoryID, sCRMID)
                : oRequest.getDealerGroupManufacturers(sIndustry, sEventType, sCategoryID, sGroupName);

        // A cancelled task yields null, and AsyncTask routes it to onCancelled rather than
        // onPostExecute.
        return isCancelled() ? null : mHelp;
    }

    @Override
    protected void onPreExecute() {
        // show the progress bar
        if(this.pb != null)
            this.pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(ManufacturerHelper result) {

        // call the callback as long as it isn't null to either handle the error or populate manufacturers
        if(mListener != null) {

            // Runs on the main thread; when mListener is null the result is dropped and only the
            // bar is hidden.
            if(result.bSuccess)
                mListener.populateManufacturers(result);
            else
                mListener.handleError(result);
        }


        if(this.pb != null)
            this.pb.setVisibility(View.GONE);
    }

}
