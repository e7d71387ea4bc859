/*
 * Runs a global listing search in the background and inserts banner ad entries into the returned
 * list before handing it to a listener. The constructor stores the filters, paging and display
 * values, then calls setUpParameters to freeze them into a JSON string. Later setter calls change
 * only the fields, not that string, unless setUpParameters or setsJSONSearchParameters runs again.
 * doInBackground sends the string, then getAdsForListings builds up to two ad entries from the
 * same filters and places them at fixed positions. onPostExecute routes success or failure to the
 * listener and hides the progress bar.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;

import tallenix.material.template.dealer.app.activities.SearchResultsActivity;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.material.template.dealer.app.enums.AdGroup;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.helpers.DoubleClickHelper;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class GetGlobalListingsAsyncTask extends AsyncTask<Integer, Void, ListingsHelper> {

    Context mContext;
    ProgressBar pb;

    /**
     * Request body text, written by setUpParameters or setsJSONSearchParameters and sent unchanged
     * by doInBackground.
     */
    String sJSONSearchParameters;
    SearchParameterCollection mParams;
    Industry eIndustry;
    ListingType eType;
    EventType eEventType;
    String sLatitude;
    String sLongitude;
    String sPageCount;
    String sPageNumber;
    String sCurrencyCode;
    String sMaxPictureW;
    String sMaxPictureH;

    GlobalListingsListener mListener;

    public GetGlobalListingsAsyncTask(Context c, ProgressBar pb, SearchParameterCollection params,
                                      Industry i, ListingType lt, EventType et, String sPageCount, String sPageNumber, String sCurrencyCode,
                                      String sMaxPictureW, String sMaxPictureH
    ){
        mContext = c;
        this.pb = pb;
        mParams = params;
        eType = lt;
        eEventType = et;
        eIndustry = i;
        this.sPageCount = sPageCount;
        this.sPageNumber = sPageNumber;
        this.sCurrencyCode = sCurrencyCode;
        this.sMaxPictureW = sMaxPictureW;
        this.sMaxPictureH = sMaxPictureH;

        setUpParameters();
    }

    /**
     * Replaces null with an empty string and stores it in the field, so this getter never returns
     * null.
     */
    public String getJSONSearchParams() {
        if(sJSONSearchParameters == null) sJSONSearchParameters = "";
        return sJSONSearchParameters;
    }

    public void setsJSONSearchParameters(String s){
        sJSONSearchParameters = s;
    }

    /**
     * Creates and stores an empty collection when mParams is null, so the ad-building code can
     * read filters through it.
     */
    public SearchParameterCollection getSearchParams() {
        if(mParams == null) mParams = new SearchParameterCollection();
        return mParams;
    }

    public void setmParams(SearchParameterCollection mParams) {
        this.mParams = mParams;
    }

    public Industry geteIndustry() {
        return eIndustry;
    }

    public void seteIndustry(Industry eIndustry) {
        this.eIndustry = eIndustry;
    }

    public ListingType geteType() {
        return eType;
    }

    public void seteType(ListingType eType) {
        this.eType = eType;
    }

    public EventType geteEventType() {
        return eEventType;
    }

    public void seteEventType(EventType eEventType) {
        this.eEventType = eEventType;
    }


    public String getsLatitude() {
        return sLatitude;
    }

    public void setsLatitude(String sLatitude) {
        this.sLatitude = sLatitude;
    }

    public String getsLongitude() {
        return sLongitude;
    }

    public void setsLongitude(String sLongitude) {
        this.sLongitude = sLongitude;
    }

    public String getsPageCount() {
        return sPageCount;
    }

    public void setsPageCount(String sPageCount) {
        this.sPageCount = sPageCount;
    }

    public String getsPageNumber() {
        return sPageNumber;
    }

    public void setsPageNumber(String sPageNumber) {
        this.sPageNumber = sPageNumber;
    }

    public String getsCurrencyCode() {
        return sCurrencyCode;
    }

    public void setsCurrencyCode(String sCurrencyCode) {
        this.sCurrencyCode = sCurrencyCode;
    }

    public String getsMaxPictureW() {
        return sMaxPictureW;
    }

    public void setsMaxPictureW(String sMaxPictureW) {
        this.sMaxPictureW = sMaxPictureW;
    }

    public String getsMaxPictureH() {
        return sMaxPictureH;
    }

    public void setsMaxPictureH(String sMaxPictureH) {
        this.sMaxPictureH = sMaxPictureH;
    }

    /**
     * Reads the current fields, so it has to run after they are set; the constructor calls it
     * last. The five paging and display values go in a separate map, which is passed to
     * getJSONParameters together with the industry.
     */
    public void setUpParameters(){

        //Add onto the param list the details that do not affect the fact that the params have been submitted
        HashMap<DetailedSearchParameters, String> ModParams = new HashMap<>();
        ModParams.put(DetailedSearchParameters.STHUMBNAILHEIGHT, sMaxPictureH);
        ModParams.put(DetailedSearchParameters.STHUMBNAILWIDTH, sMaxPictureW);
        ModParams.put(DetailedSearchParameters.CURRENCYTYPE, sCurrencyCode);
        ModParams.put(DetailedSearchParameters.SPAGENUMBER, sPageNumber);
        ModParams.put(DetailedSearchParameters.SPAGECOUNT, sPageCount);

        //Reformat all the params to JSONObject for the request
        sJSONSearchParameters = mParams.getJSONParameters(ModParams, eIndustry).toString();
    }

    public void setListener(GlobalListingsListener l){
        mListener = l;
    }

    @Override
    protected ListingsHelper doInBackground(Integer... integers) {
        JSONRequests req = new JSONRequests(mContext);

        // The event type is sent by its formal title, so eEventType must be non-null when the task
        // runs.
        ListingsHelper osh = req.getGlobalListings(sJSONSearchParameters, eIndustry, eType, eEventType.sFormalTitle);

        // Ads are added only on runs that were not cancelled; a cancelled run returns null.
        return isCancelled()?null:getAdsForListings(osh);
    }

    @Override
    protected void onPreExecute(){
        if(pb != null) pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(ListingsHelper osh){

        if(mListener != null){
            if(osh.bSuccess){
                mListener.populateListings(osh);
            }
            else{
                mListener.handleError(osh);
            }
        }

        if(pb != null) pb.setVisibility(View.GONE);
    }

    /**
     * Mutates and returns the same helper. Example with both ads valid: 4 results become 5 after
     * the top ad goes to index 0, and since 5 < 6 the bottom ad is appended at index 5. 10 results
     * become 11, and the bottom ad is inserted at index 6, after the top ad and the first five
     * results.
     */
    private ListingsHelper getAdsForListings(ListingsHelper listings){
        try {
            //Adding ads to the listing array
            Listing adListing = createBannerAdForListing(AdGroup.STANDARDLISTINGS);

            //If the listing is not null and has a configured ad unit, add the object to the array
            if (ListingsHelper.isValidBannerAdListing(adListing)) {
                listings.lListings.add(0, adListing);
            }

            // The size is read after the top ad may have been added, so that ad counts toward the
            // threshold of six.
            if(listings.lListings.size() < 6){
                //Adding second ad
                adListing = createBannerAdForListing(AdGroup.LISTINGS_BOTTOM);

                //If the listing is not null and has a configured ad unit, add the object to the array
                if (ListingsHelper.isValidBannerAdListing(adListing)) {
                    listings.lListings.add(adListing);
                }
            }
            else {
                //Adding second ad
                adListing = createBannerAdForListing(AdGroup.LISTINGS_BOTTOM);

                //If the listing is not null and has a configured ad unit, add the object to the array
                if(ListingsHelper.isValidBannerAdListing(adListing)) {
                    listings.lListings.add(6, adListing);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return listings;
    }

    /**
     * Builds one banner entry. The ad settings start from the ad group and the base category and
     * category ids in the search filters, then take model, manufacturer, model group and a year
     * range. Last, the helper forms the ad unit from those settings.
     */
    private Listing createBannerAdForListing(AdGroup adGroup) throws IOException, NoSuchAlgorithmException, JSONException {
        DoubleClickAdParent parent = new DoubleClickAdParent();
        DoubleClickHelper adHelper = new DoubleClickHelper();

        Listing listing;

        parent.setDoubleClickAdSettings(new DoubleClickAdSettings(adGroup, getSearchParams().get(DetailedSearchParameters.BASECATEGORYID), getSearchParams().get(DetailedSearchParameters.CATEGORYID)));

        parent.getDoubleClickAdSettings().setModel(mParams.get(DetailedSearchParameters.MODEL).isEmpty() ? "" : getSearchParams().get(DetailedSearchParameters.MODEL));
        parent.getDoubleClickAdSettings().setManufacturer(getSearchParams().get(DetailedSearchParameters.MANUFACTURER).isEmpty() ? "" : getSearchParams().get(DetailedSearchParameters.MANUFACTURER));
        parent.getDoubleClickAdSettings().setModelGroup(!getSearchParams().get(DetailedSearchParameters.MODELGROUP).isEmpty()?getSearchParams().get(DetailedSearchParameters.MODELGROUP): "");
        // Runs after the category ids are set, so on the search results screen it overrides them
        // with zero.
        checkIfSearchActivity(parent);

        //If year from is populated, check the year to field as well
        //If year from has not been filled in, check on the year to field
        if(!getSearchParams().get(DetailedSearchParameters.YEARFROM).isEmpty()){

            //If year to is populated,
            if(!getSearchParams().get(DetailedSearchParameters.YEARTO).isEmpty()) {
                // Years are added as from then to, and a missing end takes the helper's default.
                // For example, YEARFROM 2015 with an empty YEARTO gives 2015 followed by
                // DefaultYearTo. Integer.valueOf throws NumberFormatException on non-numeric text,
                // which getAdsForListings catches.
                parent.getDoubleClickAdSettings().getYears().addAll(Arrays.asList(Integer.valueOf(getSearchParams().get(DetailedSearchParameters.YEARFROM)), Integer.valueOf(getSearchParams().get(DetailedSearchParameters.YEARTO))));
            }else{
                //if year to is not populated, use default
                parent.getDoubleClickAdSettings().getYears().addAll(Arrays.asList(Integer.valueOf(getSearchParams().get(DetailedSearchParameters.YEARFROM)), adHelper.DefaultYearTo));
            }

        }else{
            //If only year to is populated
            if(!getSearchParams().get(DetailedSearchParameters.YEARTO).isEmpty()){
                // Only YEARTO is filled in, so the range starts at the helper's DefaultYearFrom.
                parent.getDoubleClickAdSettings().getYears().addAll(Arrays.asList(adHelper.DefaultYearFrom, Integer.valueOf(getSearchParams().get(DetailedSearchParameters.YEARTO))));

            }else {
                //If year range is not populated, use the defaults
                parent.getDoubleClickAdSettings().getYears().addAll(Arrays.asList(adHelper.DefaultYearFrom, adHelper.DefaultYearTo));
            }
        }

        //Create ad
        parent.setDoubleClickAdUnit(adHelper.FormDoubleClickAd(mContext, parent.getDoubleClickAdSettings()));
        // The entry returned is flagged as a banner and carries the ad parent; no other listing
        // data is set on it here.
        listing = new Listing();
        listing.setBisBanner(true);
        listing.setDoubleClickAdParent(parent);

        //Return
        return listing;
    }

    /**
     * Decides by the Context's concrete type: when the task runs from SearchResultsActivity, ad
     * targeting drops the category and base category to zero.
     */
    private void checkIfSearchActivity(DoubleClickAdParent parent){
        if(mContext instanceof SearchResultsActivity){

            parent.getDoubleClickAdSettings().setCategoryID(0);
            parent.getDoubleClickAdSettings().seteBaseCategory("0");
        }
    }

    /**
     * When a listener is set, it is called once per completed run, and populateListings receives
     * the list with any ads already inserted.
     */
    public interface GlobalListingsListener{
        void populateListings(ListingsHelper osh);
        void handleError(ListingsHelper osh);
    }
}
