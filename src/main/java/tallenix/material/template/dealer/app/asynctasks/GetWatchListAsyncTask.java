/*
 * Fetches one page of the user's watch list off the UI thread and reports success or failure to a
 * listener. The constructor resolves the user's auth ID for the given industry string and copies
 * the paging, currency and photo-size values. doInBackground passes them to
 * JSONRequests.getWatchList, and onPostExecute routes the ListingsHelper by its bSuccess flag. An
 * optional ProgressBar is shown in onPreExecute and hidden after delivery.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class GetWatchListAsyncTask extends AsyncTask<Boolean, Void, ListingsHelper> {

    public Context mContext;
    public ProgressBar pb;
    public WatchListListener mListener;
    public String sUserAuthID,
            sUserAuthIDHash,
            sIndustry,
            sNumPerPage,
            sPageNum,
            sCurrencyCode,
            nPhotoWidth,
            nPhotoHeight;

    public void setListener(WatchListListener mListener) {
        this.mListener = mListener;
    }

    public GetWatchListAsyncTask(Context mContext, ProgressBar pb, String sIndustry, User user, String sNumPerPage, String sPageNum,
                                 String sCurrencyCode, String nPhotoWidth, String nPhotoHeight) {
        this.pb = pb;
        // The industry string becomes an Industry enum so the user can return the auth ID that
        // belongs to that industry, and String.valueOf turns that ID into the text form the
        // request takes.
        sUserAuthID = String.valueOf(user.GetAuthIDByIndustry(Industry.GetEnumIndustryByString(sIndustry)));
        sUserAuthIDHash = user.sUserAuthIDHash;
        this.sIndustry = sIndustry;
        this.sNumPerPage = sNumPerPage;
        this.sPageNum = sPageNum;
        this.sCurrencyCode = sCurrencyCode;
        this.nPhotoWidth = nPhotoWidth;
        this.nPhotoHeight = nPhotoHeight;
        this.mContext = mContext;
    }

    @Override
    protected ListingsHelper doInBackground(Boolean... booleans) {
        // The photo height is passed ahead of the width here, the reverse of the constructor's
        // argument order. Keep it matched to getWatchList's parameter order when editing.
        return new JSONRequests(mContext).getWatchList(sIndustry, ListingType.LISTING, sUserAuthID, sUserAuthIDHash, sNumPerPage, sPageNum, sCurrencyCode, nPhotoHeight, nPhotoWidth);
    }

    @Override
    protected void onPostExecute(ListingsHelper listingsHelper) {
        if (mListener != null) {
            // bSuccess is read without a null check, so this relies on getWatchList returning a
            // helper object even when the request fails.
            if (listingsHelper.bSuccess)
                mListener.populateWatchList(listingsHelper);
            else
                mListener.handleError(listingsHelper);
        }
        // The bar is hidden after the listener runs, and it is also hidden when no listener is
        // set.
        if (pb != null)
            pb.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute() {
        if (pb != null)
            pb.setVisibility(View.VISIBLE);
    }


    public interface WatchListListener {
        void populateWatchList(ListingsHelper listings);

        void handleError(ListingsHelper helper);
    }
}
