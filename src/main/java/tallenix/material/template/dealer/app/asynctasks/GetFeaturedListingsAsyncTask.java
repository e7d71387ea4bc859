/*
 * Fetches featured listings in the background for either a single dealer or a dealer group and
 * reports them through a listener. bGroup selects which request runs. Both requests get the same
 * industry, featured event type, parent category, currency, CRM id and picture limits, with the
 * listing type fixed to LISTING. The optional progress bar is shown before the request and hidden
 * after the listener has been called.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class GetFeaturedListingsAsyncTask extends AsyncTask<Integer, Void, ListingsHelper> {

    ProgressBar pb;

    public Context mContext;
    boolean bGroup;
    String sIndustry;

    String sFeaturedEventType;
    String sFeaturedParentCategoryID;
    String sCurrency;
    String sCRMID;
    String sMaxPictureH;
    String sMaxPictureW;

    public FeaturedListingsListener mListener;

    public void setListener(FeaturedListingsListener l){
        mListener = l;
    }


    /**
     * Picture height comes before width in this parameter list, and doInBackground passes them to
     * both requests in that same order.
     */
    public GetFeaturedListingsAsyncTask(Context context, boolean bGroup, ProgressBar pb, String sIndustry, String sFeaturedEventType, String sFeaturedParentCategoryID, String sCurrency,
                                        String sCRMID, String sMaxPictureH, String sMaxPictureW
    ){
        this.bGroup = bGroup;
        this.pb = pb;
        this.sIndustry = sIndustry;

        this.sFeaturedEventType = sFeaturedEventType;
        this.sFeaturedParentCategoryID = sFeaturedParentCategoryID;
        this.sCurrency = sCurrency;
        this.sCRMID = sCRMID;
        this.sMaxPictureH = sMaxPictureH;
        this.sMaxPictureW = sMaxPictureW;

        mContext = context;
    }

    @Override
    protected ListingsHelper doInBackground(Integer... integers) {
        JSONRequests req = new JSONRequests(mContext);

        ListingsHelper sh;

        // false runs the single-dealer request and true the dealer-group request; the Integer
        // arguments given to execute are ignored.
        if(!bGroup) {
            sh = req.getDealerFeaturedListings(sIndustry, ListingType.LISTING, sFeaturedEventType, sFeaturedParentCategoryID, sCurrency, sCRMID, sMaxPictureH, sMaxPictureW);
        }else{
            sh = req.getDealerGroupFeaturedListings(sIndustry, ListingType.LISTING, sFeaturedEventType, sFeaturedParentCategoryID, sCurrency, sCRMID, sMaxPictureH, sMaxPictureW);
        }


        // A cancelled run returns null, and AsyncTask skips onPostExecute for it.
        return isCancelled()?null:sh;
    }

    @Override
    protected void onPreExecute(){
        if(pb != null) pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(ListingsHelper osh){


        // With no listener the result is discarded, but the progress bar is still hidden below.
        if(mListener != null){
            if(osh.bSuccess) {
                mListener.populateFeaturedListings(osh);
            }
            else{
                mListener.handleError(osh);
            }
        }

        if(pb != null) pb.setVisibility(View.GONE);
    }

    public interface FeaturedListingsListener{
        void populateFeaturedListings(ListingsHelper osh);
        void handleError(ListingsHelper osh);
    }
}
