/*
 * Fetches a page of global listings off the UI thread and passes the outcome to a listener. The
 * constructor stores the paging, currency and thumbnail-size values. It then folds them, together
 * with the user's auth ID for the industry, into a JSON search string. doInBackground sends that
 * string through JSONRequests, and onPostExecute routes the returned ListingsHelper to
 * populateListings or handleError. The optional progress bar is shown before the request and
 * hidden after delivery.
 */
package tallenix.material.template.dealer.app.data;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.HashMap;

import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.UserUtils;

public class GlobalListings extends AsyncTask<Integer, Void, ListingsHelper> {

    Context mContext;
    SearchParameterCollection mParams;
    ListingType eType;
    Industry eIndustry;
    EventType eEventType;
    String sJSONSearchParameters, sPageCount, sPageNumber, sLongitude, sLatitude, sCurrencyCode, sMaxPictureW, sMaxPictureH;
    ProgressBar pb;
    GlobalListingsListener mListener;

    public GlobalListings(Context mContext, ProgressBar pb, SearchParameterCollection mParams, Industry eIndustry, ListingType eType, EventType eEventType, String sPageCount, String sPageNumber,
                          String sCurrencyCode, String sMaxPictureW, String sMaxPictureH) {
        this.mContext = mContext;
        this.pb = pb;
        this.mParams = mParams;
        this.eType = eType;
        this.eEventType = eEventType;
        this.eIndustry = eIndustry;
        this.sPageCount = sPageCount;
        this.sPageNumber = sPageNumber;
        this.sCurrencyCode = sCurrencyCode;
        this.sMaxPictureW = sMaxPictureW;
        this.sMaxPictureH = sMaxPictureH;
        // This must run after every field above is assigned, because it reads them. The JSON
        // string is built only once here, so later changes to these fields are not sent unless
        // setUpParameters is called again.
        setUpParameters();
    }

    public void setUpParameters(){
        HashMap<DetailedSearchParameters, String> hmSearchParameters = new HashMap<>();
        hmSearchParameters.put(DetailedSearchParameters.STHUMBNAILHEIGHT, sMaxPictureH); // For max x pixels
        hmSearchParameters.put(DetailedSearchParameters.STHUMBNAILWIDTH, sMaxPictureW); // For max x pixels
        hmSearchParameters.put(DetailedSearchParameters.CURRENCYTYPE, sCurrencyCode);
        hmSearchParameters.put(DetailedSearchParameters.SPAGENUMBER, sPageNumber);
        hmSearchParameters.put(DetailedSearchParameters.SPAGECOUNT, sPageCount);
        // String.valueOf turns whatever GetAuthIDByIndustry returns into text, so a numeric ID
        // such as 7 is sent as "7".
        hmSearchParameters.put(DetailedSearchParameters.SUSERAUTHID, String.valueOf(UserUtils.GetUser(mContext).GetAuthIDByIndustry(eIndustry)));
        sJSONSearchParameters = mParams.getJSONParameters(hmSearchParameters, eIndustry).toString();
    }

    /**
     * The listener is read only in onPostExecute, so it may be set after execute() as long as that
     * happens before the request finishes. With no listener the result is dropped and only the
     * progress bar is hidden.
     */
    public void setListener(GlobalListingsListener mListener){ this.mListener = mListener; }

    @Override
    protected ListingsHelper doInBackground(Integer... params) {
        // The Integer arguments passed to execute() are ignored. eEventType must be non-null
        // because its sFormalTitle is read here on the background thread.
        ListingsHelper listingsData = new JSONRequests(mContext).getGlobalListings(sJSONSearchParameters, eIndustry, eType, eEventType.sFormalTitle);
        // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, and returning
        // null here drops the result of a request that was cancelled while it ran.
        return isCancelled() ? null : listingsData;
    }

    @Override
    protected void onPreExecute() {
        if (pb != null) { pb.setVisibility(View.VISIBLE); }
    }

    @Override
    protected void onPostExecute(ListingsHelper lhData) {
        if(mListener != null){
            // bSuccess alone picks the callback, and the same ListingsHelper object is passed
            // either way, so the listener gets the whole response in both cases.
            if(lhData.bSuccess){
                mListener.populateListings(lhData);
            }else{
                mListener.handleError(lhData);
            }
        }

        if (pb != null) { pb.setVisibility(View.GONE); }
    }

    public interface GlobalListingsListener{
        void populateListings(ListingsHelper lhData);

        void handleError(ListingsHelper lhData);
    }
}
