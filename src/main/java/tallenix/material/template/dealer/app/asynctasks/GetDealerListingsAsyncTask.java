/*
 * Fetches one page of dealer listings off the main thread and hands the result to a listener on
 * the main thread. The constructor only stores the request values. onPreExecute shows the optional
 * progress bar. doInBackground picks the single-dealer or dealer-group request by bGroup.
 * onPostExecute routes the helper to populateListings or handleError by its bSuccess flag and then
 * hides the bar. Price, year and keyword filters are read from the search collection only when the
 * task runs, so the collection must be non-null by then.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class GetDealerListingsAsyncTask extends AsyncTask<Integer, Void, ListingsHelper> {

    /**
     * True selects the dealer-group request; false selects the single-dealer request, which gets
     * sCRMID as its last argument.
     */
    boolean bGroup;

    ProgressBar pb;
    String sIndustry;
    String sCurrency;

    String sCRMID;
    String sMaxPictureH;
    String sMaxPictureW;

    String sManufacturer;
    String sModel;
    String sModelGroup;

    String sEventType;
    String sParentCategoryID;

    String sLatitude;
    String sLongitude;
    String sPageCount;
    String sPageNumber;
    /**
     * Read only in doInBackground, for the price, year and keyword filters; a null collection
     * throws there, on the background thread.
     */
    SearchParameterCollection oSearchParam;

    public Context mContext;

    /**
     * Implemented by the caller; for a task that completes normally, onPostExecute calls one of
     * these methods, chosen by the result's bSuccess.
     */
    public interface DealerListingsListener {

        void handleError(ListingsHelper helper);
        void populateListings(ListingsHelper helper);

    }

    /**
     * May stay null, in which case the result is dropped but the progress bar is still hidden.
     */
    public DealerListingsListener mListener;
    public void setListener(DealerListingsListener listener){mListener = listener;}

    /**
     * Only stores values; no request runs until execute is called, and the page count and page
     * number travel unchanged as strings.
     */
    public GetDealerListingsAsyncTask(boolean bGroup, ProgressBar pb, String sIndustry, String sCurrency, String sCRMID, String sMaxPictureH, String sMaxPictureW, String sManufacturer, String sModel, String sModelGroup, String sEventType, String sParentCategoryID, String sLatitude, String sLongitude, String sPageCount, String sPageNumber, SearchParameterCollection oSearchParam, Context currentContext) {
        this.bGroup = bGroup;

        this.pb = pb;
        this.sIndustry = sIndustry;
        this.sCurrency = sCurrency;

        this.sCRMID = sCRMID;
        this.sMaxPictureH = sMaxPictureH;
        this.sMaxPictureW = sMaxPictureW;

        this.sManufacturer = sManufacturer;
        this.sModel = sModel;
        this.sModelGroup = sModelGroup;

        this.sEventType = sEventType;
        this.sParentCategoryID = sParentCategoryID;

        this.sLatitude = sLatitude;
        this.sLongitude = sLongitude;
        this.sPageCount = sPageCount;
        this.sPageNumber = sPageNumber;
        this.oSearchParam = oSearchParam;

        this.mContext = currentContext;
    }

    @Override
    protected ListingsHelper doInBackground(Integer... params) {

        JSONRequests oRequest = new JSONRequests(mContext);
        // Both branches pass the same arguments in the same order; only the target method differs.
        // The price to-value comes before the from-value, while the years go from-value then
        // to-value, so keep this order when editing either argument list.
        ListingsHelper helper = !bGroup

                ? oRequest.getDealerListings(

                        this.sIndustry,
                        ListingType.LISTING,
                        this.sManufacturer,
                        this.sModel,
                        this.sModelGroup,

                        this.sEventType, this.sParentCategoryID,

                        this.oSearchParam.get(DetailedSearchParameters.PRICETO),
                        this.oSearchParam.get(DetailedSearchParameters.PRICEFROM),
                        this.oSearchParam.get(DetailedSearchParameters.YEARFROM),
                        this.oSearchParam.get(DetailedSearchParameters.YEARTO),

                        this.sLatitude, this.sLongitude,
                        this.sPageCount, this.sPageNumber, this.sCurrency,

                        this.oSearchParam.get(DetailedSearchParameters.KEYWORD) ,
                        this.sMaxPictureW, this.sMaxPictureH,

                        this.sCRMID

                )
                : oRequest.getDealerGroupListings(

        this.sIndustry,
                ListingType.LISTING,

                this.sManufacturer,
                this.sModel,
                this.sModelGroup,

                this.sEventType, this.sParentCategoryID,

                this.oSearchParam.get(DetailedSearchParameters.PRICETO),
                this.oSearchParam.get(DetailedSearchParameters.PRICEFROM),
                this.oSearchParam.get(DetailedSearchParameters.YEARFROM),
                this.oSearchParam.get(DetailedSearchParameters.YEARTO),

                this.sLatitude, this.sLongitude,
                this.sPageCount, this.sPageNumber, this.sCurrency,

                this.oSearchParam.get(DetailedSearchParameters.KEYWORD) ,
                this.sMaxPictureW, this.sMaxPictureH,

                this.sCRMID
        );

        // If cancel was called during the request, null is returned; AsyncTask then calls
        // onCancelled instead of onPostExecute, so the listener never sees it.
        return isCancelled() ? null : helper;
    }

    @Override
    protected void onPreExecute() {
        // show the progress bar
        if(this.pb != null)
            this.pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(ListingsHelper result) {

        // call the callback as long as it isn't null to either handle the error or populate listings
        if(mListener != null) {

            // Runs on the main thread, so listener methods may update views directly.
            if(result.bSuccess)
                mListener.populateListings(result);
            else
                mListener.handleError(result);
        }


        // Hidden after the callback, so the bar stays visible while the listener fills its views.
        if(this.pb != null)
            this.pb.setVisibility(View.GONE);
    }
}
