/*
 * Deletes one photo from an inventory listing. The background step reads the stored user and the
 * default industry, builds the auth ID for that industry together with the user's hash, and sends
 * them with the listing ID, photo ID and equipment type. The listener is told whether the response
 * reported success, and the optional progress bar is shown before the request and hidden after.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

public class DeleteInventoryPhoto extends AsyncTask<String, Void, JSONHelperWrapper> {
    private Context mContext;
    private DeleteInventoryListener mListener;
    private ProgressBar mPb;
    private String ListingID;
    private String sPhotoID;
    private String sEquipmentType;
    /**
     * The listener and progress bar may be null; both are checked before use.
     */
    public DeleteInventoryPhoto(Context context, ProgressBar pb, String listingID, String photoID, String equipmentType, DeleteInventoryListener listener) {
        ListingID = listingID;
        sPhotoID = photoID;
        sEquipmentType = equipmentType;
        mListener = listener;
        mContext = context;
        mPb = pb;
    }

    @Override
    protected JSONHelperWrapper doInBackground(String... strings) {
        JSONRequests mJSONRequests = new JSONRequests(mContext);
        User user = UserUtils.GetUser(mContext);
        Industry industry = Utils.getDefaultIndustry(mContext);

        // The industry-specific auth ID is sent as its string form.
        String auth = String.valueOf(user.GetAuthIDByIndustry(industry));
        String hash = user.sUserAuthIDHash;

        return mJSONRequests.deletePhoto(auth, hash, ListingID, sPhotoID, sEquipmentType, industry);
    }

    @Override
    protected void onPreExecute()
    {
        if (mPb != null)
            mPb.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(JSONHelperWrapper helper)
    {
        // When the request returns null, the listener gets no callback at all, though the progress
        // bar is still hidden.
        if (mListener != null && helper != null) {
            mListener.onComplete(helper.bSuccess);
        }
        if (mPb != null)
            mPb.setVisibility(View.GONE);
    }


    public interface DeleteInventoryListener
    {
        void onComplete(boolean bSuccess);
    }
}
