/*
 * Loads the inventory categories for a user's auth values and an industry in the background and
 * passes the resulting CategoryHelper to a listener given at construction. The progress bar, when
 * there is one, is shown in onPreExecute and hidden in onPostExecute after the listener runs.
 * bSuccess selects populateCategories or handleError.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.helpers.CategoryHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class GetInventoryCategories extends AsyncTask<String, Void, CategoryHelper>  {

    Context mContext;
    ProgressBar pb;
    /**
     * Final and set only by the constructor; it may be null, and then results are dropped while
     * the progress bar is still hidden.
     */
    private final InventoryCategoryListener listener;

    private final String sUserAuthIDHash;
    private final String sUserAuthID;
    private final String sIndustry;

    public GetInventoryCategories(Context context, ProgressBar pb, String sUserAuthIDHash, String sUserAuthID, String sIndustry, InventoryCategoryListener listener){
        mContext = context;
        this.pb = pb;
        this.sUserAuthIDHash = sUserAuthIDHash;
        this.sUserAuthID = sUserAuthID;
        this.sIndustry = sIndustry;
        this.listener = listener;
    }

    @Override
    protected CategoryHelper doInBackground(String... strings) {
        JSONRequests net = new JSONRequests(mContext);
        CategoryHelper ch = net.getInventoryCategories(sUserAuthIDHash, sUserAuthID, sIndustry);

        // A cancelled run yields null, and AsyncTask then skips onPostExecute.
        return isCancelled()?null:ch;
    }

    @Override
    protected void onPostExecute(CategoryHelper ch){
        if(listener != null){
            // The String arguments given to execute play no part in the request or in this choice.
            if(ch.bSuccess){
                listener.populateCategories(ch);
            }
            else{
                listener.handleError(ch);
            }
        }

        if(pb != null) pb.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute(){
        if(pb != null) pb.setVisibility(View.VISIBLE);
    }

    public interface InventoryCategoryListener{
        void populateCategories(CategoryHelper ch);
        void handleError(CategoryHelper ch);
    }
}
