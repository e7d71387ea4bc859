/*
 * Runs a detailed listing search in the background, then adds up to two banner ad entries to the
 * returned listings before handing them to a listener. The constructor reads the request fields
 * from the search collection once, including a JSON snapshot of it. The ad builder reads the
 * collection again at run time through getSearchParams. doInBackground performs the request and,
 * unless cancelled, passes the helper to getAdsForListings, which builds each ad with
 * createBannerAdForListing and checkIfSearchActivity. onPostExecute calls populateListings or
 * handleError by bSuccess and hides the progress bar.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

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

public class GetDetailedListingsAsyncTask extends AsyncTask<Integer, Void, ListingsHelper> {

    /**
     * JSON text of the collection taken at construction, so later changes to the collection do not
     * alter this string.
     */
    String sJSONSearchParameters;

    Context mContext;
    /**
     * Source for the constructor's fields and, later, for the ad settings; replacing it with
     * setmParams after construction affects only the ads.
     */
    SearchParameterCollection mParams;

    ProgressBar pb;

    Industry eIndustry;
    String sManufacturer;
    String sModel;
    String sModelGroup;
    String sModelSearchType;

    EventType eEventType;
    String sParentCategoryID;

    String sLatitude;
    String sLongitude;
    String sPageCount;
    String sPageNumber;

    String sCurrencyCode;
    String sSortOrder;
    String sSortDirection;
    String sMaxPictureW;
    String sMaxPictureH;

    String sState;
    String sCountry;

    public interface DetailedListingsListener {

        void handleError(ListingsHelper helper);
        void populateListings(ListingsHelper helper);

    }

    DetailedListingsListener mListener;
    public void setListener(DetailedListingsListener listener){mListener = listener;}

    /**
     * The collection must be non-null, since it is read at once. Paging, currency and image limits
     * come from the arguments, and every other filter comes from the collection.
     */
    public GetDetailedListingsAsyncTask(Context mContext, ProgressBar pb, SearchParameterCollection collection,  String sPageCount, String sPageNumber, String sCurrencyCode, String sMaxPictureW, String sMaxPictureH) {

        this.mContext = mContext;

        this.pb = pb;

        this.mParams = collection;
        this.sJSONSearchParameters =  mParams.getJSONParameters(null, null).toString();
        this.eIndustry = Industry.GetEnumIndustryByString(mParams.get(DetailedSearchParameters.INDUSTRY));

        sManufacturer = mParams.get(DetailedSearchParameters.MANUFACTURER);
        sModel = mParams.get(DetailedSearchParameters.MODEL);
        sModelGroup = mParams.get(DetailedSearchParameters.MODELGROUP);

        sModelSearchType = mParams.get(DetailedSearchParameters.MODELSEARCHTYPE);
        // doInBackground sends this enum's sFormalTitle rather than the raw string, so the lookup
        // result must be non-null by the time the task runs.
        eEventType = EventType.getEventTypeByString(mParams.get(DetailedSearchParameters.EVENTTYPE));

        sParentCategoryID = mParams.get(DetailedSearchParameters.CATEGORYID);
        sLatitude = mParams.get(DetailedSearchParameters.LATITUDE);
        sLongitude = mParams.get(DetailedSearchParameters.LONGITUDE);

        this.sPageCount = sPageCount;
        this.sPageNumber = sPageNumber;

        this.sCurrencyCode = sCurrencyCode;
        this.sSortOrder = mParams.get(DetailedSearchParameters.SORTORDER);
        this.sSortDirection = mParams.get(DetailedSearchParameters.SORTDIRECTION);

        this.sMaxPictureW = sMaxPictureW;
        this.sMaxPictureH = sMaxPictureH;

        sState = mParams.get(DetailedSearchParameters.STATE);
        sCountry = mParams.get(DetailedSearchParameters.COUNTRY);

    }


    /**
     * Creates an empty collection on first access when none is set, so the ad builder can call get
     * without checking the collection for null.
     */
    public SearchParameterCollection getSearchParams() {
        if(mParams == null)
            mParams = new SearchParameterCollection();
        return mParams;
    }

    /**
     * Swaps the collection read by the ad builder; fields captured in the constructor keep their
     * earlier values.
     */
    public void setmParams(SearchParameterCollection mParams) {
        this.mParams = mParams;
    }

    @Override
    protected ListingsHelper doInBackground(Integer... params) {

        JSONRequests oRequest = new JSONRequests(mContext);
        // Sends the JSON snapshot along with the individual fields; the event type goes as its
        // formal title.
        ListingsHelper helper = oRequest.getDetailedListings(sJSONSearchParameters, eIndustry, ListingType.LISTING, sManufacturer, sModel, sModelGroup, sModelSearchType, eEventType.sFormalTitle, sParentCategoryID, sLatitude, sLongitude, sPageCount, sPageNumber, sCurrencyCode, sSortOrder, sSortDirection, sMaxPictureW, sMaxPictureH, sState, sCountry);

        // Ads are added here on the background thread, since building them declares IOException. A
        // cancelled task skips the ads and returns null, which AsyncTask routes to onCancelled.
        return isCancelled() ? null : getAdsForListings(helper);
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

            // Runs on the main thread, after any banner entries have been inserted into lListings.
            if(result.bSuccess)
                mListener.populateListings(result);
            else
                mListener.handleError(result);
        }


        if(this.pb != null)
            this.pb.setVisibility(View.GONE);
    }

    /* handle banner ad creation */
    private ListingsHelper getAdsForListings(ListingsHelper helper) {

        // Any exception while building either ad is caught, and the helper is returned with
        // whatever ads were added before it, so a top ad can appear without a bottom one.
        try {
            // insert at top if first ad is valid
            Listing bannerAd = createBannerAdForListing(AdGroup.STANDARDLISTINGS);

            if(ListingsHelper.isValidBannerAdListing( bannerAd) ) {

                // Index 0 puts the first ad ahead of every result, and it also raises the size
                // checked next by one.
                helper.lListings.add(0, bannerAd);
            }

            // check for full list to insert an ad
            if(helper.lListings.size() < 6 ){

                // With fewer than six entries, counting a top ad if one was added, the second ad
                // goes at the end. For example, three results plus a top ad give size 4, so the
                // bottom ad lands at index 4.
                Listing bannerAd2 = createBannerAdForListing(AdGroup.LISTINGS_BOTTOM);

                // append at the end if second ad is valid
                if(ListingsHelper.isValidBannerAdListing(bannerAd2)) {
                    helper.lListings.add(bannerAd2);
                }

            }else {

                Listing bannerAd2 = createBannerAdForListing(AdGroup.LISTINGS_BOTTOM);
                // insert at position 6 if second ad is valid
                if( ListingsHelper.isValidBannerAdListing(bannerAd2)) {

                    // With six or more entries, the ad goes at index 6: after the top ad and five
                    // results when a top ad exists, or after six results when it does not. With
                    // ten results and a top ad, the list grows from 11 to 12 entries.
                    helper.lListings.add(6, bannerAd2);
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return helper;

    }

    /* handling double click banner ads */
    private Listing createBannerAdForListing(AdGroup oAdGroup) throws IOException, NoSuchAlgorithmException, JSONException {

        // Each call builds a fresh ad parent and helper; the helper supplies default years and
        // forms the ad unit.
        DoubleClickAdParent oPAd = new DoubleClickAdParent();
        DoubleClickHelper oHelp = new DoubleClickHelper();
        // Settings start from the ad group plus the base category and category IDs read from the
        // current collection.
        oPAd.setDoubleClickAdSettings(new DoubleClickAdSettings(oAdGroup, getSearchParams().get(DetailedSearchParameters.BASECATEGORYID), getSearchParams().get(DetailedSearchParameters.CATEGORYID)));

        // Model, manufacturer and model group are copied, and an empty value is set as an empty
        // string. A null from get would throw on isEmpty, and getAdsForListings would catch it.
        oPAd.getDoubleClickAdSettings().setModel(getSearchParams().get(DetailedSearchParameters.MODEL).isEmpty() ? "" : getSearchParams().get(DetailedSearchParameters.MODEL));
        oPAd.getDoubleClickAdSettings().setManufacturer(getSearchParams().get(DetailedSearchParameters.MANUFACTURER).isEmpty() ? "" : getSearchParams().get(DetailedSearchParameters.MANUFACTURER));
        oPAd.getDoubleClickAdSettings().setModelGroup(!getSearchParams().get(DetailedSearchParameters.MODELGROUP).isEmpty() ? getSearchParams().get(DetailedSearchParameters.MODELGROUP) : "");

        // Needs the settings set above, since it edits them in place.
        checkIfSearchActivity(oPAd);

        // All four branches add a two-element from/to pair of years, and each missing bound falls
        // back to the helper's default. For YEARFROM "2010" and an empty YEARTO, the pair is 2010
        // and DefaultYearTo.
        if(!getSearchParams().get(DetailedSearchParameters.YEARFROM).isEmpty()) {

            if(!getSearchParams().get(DetailedSearchParameters.YEARTO).isEmpty()) {

                // Integer.valueOf throws NumberFormatException for a non-numeric year, which
                // abandons this ad through the catch in getAdsForListings.
                oPAd.getDoubleClickAdSettings().getYears().addAll(Arrays.asList(Integer.valueOf(getSearchParams().get(DetailedSearchParameters.YEARFROM)), Integer.valueOf(getSearchParams().get(DetailedSearchParameters.YEARTO))));

            }else {

                oPAd.getDoubleClickAdSettings().getYears().addAll(Arrays.asList(Integer.valueOf(getSearchParams().get(DetailedSearchParameters.YEARFROM)), oHelp.DefaultYearTo));

            }

        }else {

            if(!getSearchParams().get(DetailedSearchParameters.YEARTO).isEmpty()){

                oPAd.getDoubleClickAdSettings().getYears().addAll(Arrays.asList(oHelp.DefaultYearFrom, Integer.valueOf(getSearchParams().get(DetailedSearchParameters.YEARTO))));

            }else {

                oPAd.getDoubleClickAdSettings().getYears().addAll(Arrays.asList(oHelp.DefaultYearFrom, oHelp.DefaultYearTo));

            }

        }

        // The ad unit is formed only after every setting, including the years and any category
        // reset, is in place.
        oPAd.setDoubleClickAdUnit(oHelp.FormDoubleClickAd(mContext, oPAd.getDoubleClickAdSettings()) );


        // The ad is wrapped in a Listing flagged as a banner, so it can sit in lListings beside
        // real results.
        Listing oAd = new Listing();
        oAd.setBisBanner(true);
        oAd.setDoubleClickAdParent(oPAd);

        return oAd;

    }

    /**
     * Only when the task was created with a SearchResultsActivity context are the category and
     * base category reset to zero, replacing the IDs taken from the collection.
     */
    private void checkIfSearchActivity(DoubleClickAdParent doubleClickAd) {

        if(mContext instanceof SearchResultsActivity) {

            doubleClickAd.getDoubleClickAdSettings().setCategoryID(0);
            doubleClickAd.getDoubleClickAdSettings().seteBaseCategory("0");
        }

    }


}
