/*
 * Loads a user's inventory listings for one category and industry in the background and reports
 * them to a listener. The user is read through UserUtils inside doInBackground. Its auth hash and
 * industry-specific auth id go into the request together with two fixed values and the cache flag.
 * onPostExecute sends a successful result to populateListings and a null or unsuccessful one to
 * handleError.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.helpers.InventoryListingHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.UserUtils;

public class GetInventoryListings extends AsyncTask<Boolean, Void, InventoryListingHelper> {

    Context mContext;
    private ProgressBar pb;

    /**
     * Passed through as the request's last argument; the Boolean arguments given to execute are
     * ignored.
     */
    boolean bUseCache;
    InventoryListingListener listingListener;

    String sCategoryName;

    Industry eIndustry;

    public GetInventoryListings(Context context, ProgressBar pb, Industry industry, String sCategoryName, boolean bUseCache, InventoryListingListener listener){
        this.mContext = context;
        this.eIndustry = industry;
        this.sCategoryName = sCategoryName;
        this.bUseCache = bUseCache;
        this.listingListener = listener;
        this.pb = pb;
    }

    @Override
    protected InventoryListingHelper doInBackground(Boolean... bools) {
        JSONRequests netCon = new JSONRequests(mContext);
        User u = UserUtils.GetUser(mContext);

        // The auth id is looked up for eIndustry and turned into a string; the two "120" values
        // are fixed and ignore any caller input.
        InventoryListingHelper ilh = netCon.getInventoryListings(u.sUserAuthIDHash, String.valueOf(u.GetAuthIDByIndustry(eIndustry)), sCategoryName, eIndustry, "120", "120", bUseCache);

        // The result is returned without a cancellation check, although AsyncTask still skips
        // onPostExecute for a cancelled run.
        return ilh;
    }

    @Override
    protected void onPostExecute(InventoryListingHelper ilh){
        if(listingListener != null){

            // A null result also goes to handleError, so that listener method has to accept null.
            if(ilh != null && ilh.bSuccess) listingListener.populateListings(ilh);
            else listingListener.handleError(ilh);
        }

        if(pb != null) pb.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute(){
        if(pb != null) pb.setVisibility(View.VISIBLE);
    }

    public interface InventoryListingListener{
        public void populateListings(InventoryListingHelper ilh);
        public void handleError(InventoryListingHelper ilh);
    }

}
