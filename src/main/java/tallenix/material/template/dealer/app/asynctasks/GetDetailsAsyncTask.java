/*
 * Loads the full details of one listing in the background and hands them to a listener. The
 * constructor stores the request values and builds a small JSON parameter string once.
 * doInBackground picks the attachment request or the ordinary listing request from the listing
 * itself. When the result carries a phone number, it swaps in a call-stats number through the
 * helper attached to that result. onPreExecute shows the progress bar, and onPostExecute routes
 * the result to populateDetails or handleError before hiding the bar.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.Detail;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.helpers.DetailsHelper;
import tallenix.material.template.dealer.app.helpers.RequestHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class GetDetailsAsyncTask extends AsyncTask<String, Void,DetailsHelper> {

    ProgressBar pbContent;

    Context mContext;

    PopulateDetailsListener mListener;

    String sIndustry;
    Listing oListing;
    String sCurrencyCode;
    String sUserAuthID;
    String sUserAuthIDHash;
    String sPhotoWidth;
    String sPhotoHeight;

    /**
     * JSON text built once in the constructor from a dealer-template flag and the language id in
     * string resources; only the non-attachment request sends it.
     */
    String sJSONParameters;


    public GetDetailsAsyncTask(Context mContext, ProgressBar pbContent, String sIndustry, Listing oListing, String sCurrencyID,
    String sUserAuthID, String sUserAuthIDHash, String sPhotoWidth, String sPhotoHeight
    ){
        this.pbContent = pbContent;
        this.sIndustry = sIndustry;
        this.oListing = oListing;
        this.sCurrencyCode = sCurrencyID;
        this.sUserAuthID = sUserAuthID;
        this.sUserAuthIDHash = sUserAuthIDHash;
        this.sPhotoHeight = sPhotoHeight;
        this.sPhotoWidth = sPhotoWidth;
        this.mContext = mContext;

        JSONObject vParams = new JSONObject();

        // A JSONException here is ignored, and sJSONParameters still gets the object's text with
        // whatever keys were added before the failure.
        try {
            vParams.put("sViewingFromDealerTemplate", "true");
            vParams.put(DetailedSearchParameters.LANGUAGEID.sParamName, mContext.getResources().getString(R.string.language_id));
        } catch (JSONException e) {
        }

        sJSONParameters = vParams.toString();
    }


    /**
     * Optional; when no listener is set, onPostExecute only hides the progress bar and the result
     * is dropped.
     */
    public void setPopulateDetailsMethod(PopulateDetailsListener m){
        mListener = m;
    }

    @Override
    protected DetailsHelper doInBackground(String... params) {
        JSONRequests net = new JSONRequests(mContext);

        DetailsHelper osh;

        // Attachment listings go through a separate request that takes no JSON parameters. Both
        // paths pass the listing's event type, converted from its string form, and its category id
        // as a string.
        if(oListing.bAttachment()){
            osh = net.getAttachmentListing(  sIndustry,
                    oListing.eListingType,
                    EventType.getEventTypeByString(oListing.getEventType()),
                    oListing.ListingID,
                    String.valueOf(oListing.CategoryID),
                    sCurrencyCode,
                    sUserAuthID,
                    sUserAuthIDHash,
                    sPhotoWidth,
                    sPhotoHeight
            );
        }
        else{
            osh = net.getListing( sIndustry,
                    oListing.eListingType,
                    EventType.getEventTypeByString(oListing.getEventType()),
                    oListing.ListingID,
                    String.valueOf(oListing.CategoryID),
                    sCurrencyCode,
                    sUserAuthID,
                    sUserAuthIDHash,
                    sPhotoWidth,
                    sPhotoHeight,
                    sJSONParameters);
        }

        //Check for a call stats phone number on the listing
        //Populate that phone number in the details

        if(osh.oDetail.Phone != null && !osh.oDetail.Phone.isEmpty()) {

            try {
                // Only reached when the detail has a non-empty phone number; the helper returns a
                // DetailsHelper that replaces osh.
                osh = osh.CallStatsPhoneNumberHelper.getCallStatsPhoneNumber(mContext, osh);
            } catch (NoSuchAlgorithmException | IOException | JSONException | RequestHelper.BadHTTPRequestException e) {
                // On any lookup failure the request's result is kept as it was and only the nested
                // search success flag is cleared, so the listing details still reach the listener.
                osh.CallStatsPhoneNumberHelper.CallStatsPhoneNumber.TallenixSearch.Success = false;
            }
        }

        // A cancelled task returns null, and AsyncTask then calls onCancelled instead of
        // onPostExecute, so neither listener method runs.
        return isCancelled()?null:osh;
    }

    @Override
    protected void onPreExecute(){
        pbContent.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(DetailsHelper dsh){

        // bSuccess chooses the path: success passes only the Detail, while failure passes the
        // whole helper so the listener gets everything the request returned.
        if(dsh.bSuccess){
            if(mListener != null) mListener.populateDetails(dsh.oDetail);
        }
        else{
            if(mListener != null) mListener.handleError(dsh);
        }
        pbContent.setVisibility(View.GONE);
    }


    /**
     * Callback contract for the caller; when a listener is set, exactly one of these two methods
     * is called for each run that finishes without cancellation.
     */
    public interface PopulateDetailsListener{
        public void populateDetails(Detail oD);
        public void handleError(DetailsHelper osh);
    }


}
