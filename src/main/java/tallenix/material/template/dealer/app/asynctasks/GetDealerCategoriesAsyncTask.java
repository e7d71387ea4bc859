package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.helpers.CategoryHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

/**
 * Loads the categories for a single dealer, or for a dealer group when a group name is supplied,
 * and hands the result to the listener on the UI thread.
 */
public class GetDealerCategoriesAsyncTask extends AsyncTask<Integer, Void, CategoryHelper> {

    /* Variable to hold reference to progress bar */
    ProgressBar pb;
    /* Variables needed to be passed through to request */
    String sIndustry;
    String sCRMID;
    String sGroupName;

    String sCategoryIDList;
    String sEventType;
    /* The main context */
    public Context mContext;

    /* Callback object */
    public interface DealerCategoriesListener {

        void handleError(CategoryHelper helper);
        void populateCategories(CategoryHelper helper);

    }

    public DealerCategoriesListener mListener;
    public void setListener(DealerCategoriesListener listener){mListener = listener;}

    public GetDealerCategoriesAsyncTask(ProgressBar pb, String sIndustry, String sCRMID, String sGroupName, String sCategoryIDList, String sEventType, Context currentContext){

        this.pb = pb;
        this.sIndustry = sIndustry;

        this.sCRMID = sCRMID;
        this.sGroupName = sGroupName;
        this.sCategoryIDList = sCategoryIDList;
        this.sEventType = sEventType;

        this.mContext = currentContext;

    }

    /**
     * A group name passing Validation.isValidString decides which request is made, and the CRMID,
     * category list and event type are then not sent.
     */
    private boolean dealerGroup() {
        return Validation.isValidString(sGroupName);
    }

    @Override
    protected CategoryHelper doInBackground(Integer... params) {

        // run the request to get the categories
        // based on if it is a dealer group or not depends on which GetCategories is used.
        CategoryHelper categories = dealerGroup()
                ? new JSONRequests(mContext).getDealerGroupCategories(sIndustry, sGroupName)
                : new JSONRequests(mContext).getCategories(sIndustry, sCRMID, this.sCategoryIDList, this.sEventType);

        // A cancelled task returns null, and AsyncTask then calls onCancelled instead of
        // onPostExecute, so the listener is not called.
        return isCancelled() ? null : categories;

    }

    @Override
    protected void onPreExecute() {
        // show the progress bar
        if(this.pb != null)
            this.pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(CategoryHelper result) {

        // call the callback as long as it isn't null to either handle the error or populate categories
        if(mListener != null) {

            // Either branch hands over the helper, so the listener decides from bSuccess alone
            // whether to populate or report an error.
            if(result.bSuccess)
                mListener.populateCategories(result);
            else
                mListener.handleError(result);
        }
        // The progress bar is hidden whether or not a listener was set.
        if(this.pb != null)
            this.pb.setVisibility(View.GONE);
    }
}
