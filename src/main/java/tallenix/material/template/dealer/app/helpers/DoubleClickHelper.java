/*
 * Resolves a Google Mobile Ads publisher ad unit for a site and loads it into a PublisherAdView.
 * FormDoubleClickAd fills the caller's DoubleClickAdSettings with site values and then validates
 * them. It may fetch custom targeting keys, then sends ad group, site, category and domain through
 * JSONRequests and builds the ad unit id from the stored adUnit. fillDoubleClickAdUnitResults
 * copies a JSON response into adUnit and reads the stored settings, so those must be assigned
 * first. loadAdView requests a targeted ad and shows the view only once it has loaded.
 */
package tallenix.material.template.dealer.app.helpers;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.ParamList;
import tallenix.material.template.dealer.app.classes.RequestParam;
import tallenix.material.template.dealer.app.classes.TallenixSearch;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdUnit;
import tallenix.material.template.dealer.app.enums.AdGroup;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.User.ApplicationUtils;
import tallenix.material.template.dealer.app.utils.Utils;

public class DoubleClickHelper extends JSONHelperWrapper {

    //JSON Attribute Constants
    public static final String ADGROUP = "adGroup";
    public static final String ADSITEID = "adSiteID";
    public static final String BASECATID = "eBaseCategory";
    public static final String CATEGORYID = "categoryID";
    public static final String DOMAINNAME = "domainName";

    public static final String ADUNITCODE = "AdUnitCode";
    public static final String ID = "ID";
    public static final String NAME = "Name";
    public static final String STATUS = "Status";
    public static final String CHECKSUM = "Checksum";
    public static final String SUCCESS = "Success";



    private JSONObject jsonDoubleClickObject;
    private Context mContext;

    public Integer DefaultYearFrom = 1900;
    /**
     * The upper year bound is taken once per instance as the current calendar year plus five, so
     * an instance made in year Y keeps Y + 5 even if it outlives that year.
     */
    public Integer DefaultYearTo = (Calendar.getInstance().get(Calendar.YEAR)) + 5;
    /**
     * Loading starts at this 1x1 size; loadAdView switches to the smart banner size only after an
     * ad arrives.
     */
    private AdSize onePxAd = new AdSize(1,1);

    public DoubleClickAdSettings dblClickAdSettings;

    private TallenixSearch oSearch;

    //Object to fill if an AdUnitId is returned
    public DoubleClickAdUnit adUnit = new DoubleClickAdUnit();

    public DoubleClickHelper()
    {

    }

    /**
     * Only this constructor sets the context and the JSON object; the no-argument one leaves both
     * null.
     */
    public DoubleClickHelper(Context context)
    {
        this.mContext = context;
        this.jsonDoubleClickObject = new JSONObject();

    }

    /**
     * Recreates an empty ad unit after setAdUnit(null), so callers here never get null from it.
     */
    public DoubleClickAdUnit getAdUnit () {
        if (adUnit == null) {
            adUnit = new DoubleClickAdUnit();
        }
        return adUnit;
    }

    public void setAdUnit(DoubleClickAdUnit adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public JSONObject extractJSONObject(String jsonString) throws JSONException {
        return new JSONObject(jsonString);
    }

    @Override
    public void determineSuccessOnData(int responseCode) throws JSONException {

        // Success mirrors the inherited set-up flag and ignores responseCode; the message is
        // cleared on each call.
        bSuccess = bSetUpSuccessfully;
        sMessage = "";

    }

    @Override
    public boolean bMissingRequiredDataInOrderToBuildObjects() {
        return false;
    }

    @Override
    public void setUp(JSONObject jsonObject) throws JSONException {
    }


    /**
     * Returns null when isValidAdSettings fails, otherwise adUnit with its id built. Any domain
     * and site id the caller supplied are first overwritten with the values from Utils, so
     * validation checks those, not the caller's.
     */
    public DoubleClickAdUnit FormDoubleClickAd(Context context, DoubleClickAdSettings dclickAdSettings) throws JSONException, IOException, NoSuchAlgorithmException {
        JSONRequests data = new JSONRequests(context);

        this.dblClickAdSettings = dclickAdSettings;

        this.dblClickAdSettings.setSiteDomain(Utils.getSiteURL());
        this.dblClickAdSettings.setSiteID(Utils.getSiteID());

        // The flags record missing categories before custom targeting may change the settings; an
        // eBaseCategory of "0" still passes validation because it is not empty, but
        // checkCategoriesForId later stores 0 for it.
        if("0".equals(this.dblClickAdSettings.geteBaseCategory()))
        {
            this.dblClickAdSettings.setNoBaseCatId(true);
        }

        if(this.dblClickAdSettings.getCategoryID() == 0)
        {
            this.dblClickAdSettings.setNoCatId(true);
        }

        String sApplicationName = ApplicationUtils.Companion.getApplicationName();

        if(isValidAdSettings())
        {
            //Custom targeting is skipped for the top popup ad
            if (this.dblClickAdSettings.getAdGroup() != AdGroup.TOP_POPUP){
                try {
                    // Runs before the parameter list is built, so any settings it changes are the
                    // values sent; a bad HTTP response here only prints the trace and the ad
                    // request still goes ahead.
                    setCustomTargetingForAdSettings(data, sApplicationName);
                } catch (RequestHelper.BadHTTPRequestException e) {
                    e.printStackTrace();
                }
            }

            ParamList<RequestParam> paramList = new ParamList<>();

            paramList.add(new RequestParam(ADGROUP, this.dblClickAdSettings.getAdGroup().toString()));
            paramList.add(new RequestParam(ADSITEID, this.dblClickAdSettings.getSiteID()));
            paramList.add(new RequestParam(CATEGORYID, this.dblClickAdSettings.getCategoryID()));
            paramList.add(new RequestParam(BASECATID, this.dblClickAdSettings.geteBaseCategory()));
            paramList.add(new RequestParam(DOMAINNAME, this.dblClickAdSettings.getSiteDomain()));


            try{
                // A bad-request exception is caught with no action and the id below is still built
                // from whatever code adUnit holds; other exceptions propagate out of this method.
                data.getAdUnit(this, paramList);
            }
            catch(RequestHelper.BadHTTPRequestException exception)
            {

            }

            setUpAdUnitId();

            return getAdUnit();
        }
        return null;
    }

    private DoubleClickAdUnit setUpAdUnitId(){

        // The id is a slash-separated path of the fixed leading segment, the site title and the ad
        // unit code; title "Farm" and code "top" end the path in /Farm/top.
        String adUnitId = "/NETWORK_CODE_PLACEHOLDER/" + Utils.getSiteTitle() + "/" + adUnit.getAdUnitCode();
        getAdUnit().setAdUnitID(adUnitId);

        return getAdUnit();
    }

    public void fillDoubleClickAdUnitResults(String sJSONString) throws JSONException
    {
        // A null or empty response leaves adUnit unchanged; malformed JSON throws JSONException
        // from the constructor.
        if(sJSONString != null && !sJSONString.isEmpty ()) {
            JSONObject jsonDoubleClick = new JSONObject(sJSONString);

            //Fill out search results that returned from making request
            getAdUnit().setAdGroup((returnValidJSONString(jsonDoubleClick, ADGROUP)));
            getAdUnit().setAdSiteID((returnValidJSONString(jsonDoubleClick, ADSITEID)));
            getAdUnit().setAdUnitCode((returnValidJSONString(jsonDoubleClick, ADUNITCODE)));
            getAdUnit().setID(returnValidJSONInt(jsonDoubleClick, ID));
            getAdUnit().setName(returnValidJSONString(jsonDoubleClick, NAME));
            getAdUnit().setStatus((returnValidJSONString(jsonDoubleClick, STATUS)));

            // Assumes getTallenixSearch returns a non-null object.
            getAdUnit().getTallenixSearch().CheckSum = returnValidJSONString(jsonDoubleClick, CHECKSUM);
            getAdUnit().getTallenixSearch().Success = returnValidJSONBoolean(jsonDoubleClick, SUCCESS);

            // Reads dblClickAdSettings, which FormDoubleClickAd assigns, so the settings must be
            // set before this runs.
            checkCategoriesForId(jsonDoubleClick);
        }
    }

    //Category IDs flagged as absent in the settings are set to zero
    public void checkCategoriesForId(JSONObject dblJSONObj) throws JSONException
    {
        if(dblClickAdSettings.isNoBaseCatId())
        {
            getAdUnit().setBaseCatID(0);
        }
        else{
            // When not flagged, the response value is used, and a missing or null field also
            // yields 0 through returnValidJSONInt.
            getAdUnit().setBaseCatID(returnValidJSONInt(dblJSONObj, DoubleClickHelper.BASECATID));
        }

        if(dblClickAdSettings.isNoCatId())
        {
            getAdUnit().setCategoryID(0);
        }
        else{
            getAdUnit().setCategoryID(returnValidJSONInt(dblJSONObj, DoubleClickHelper.CATEGORYID));
        }
    }

    private void setCustomTargetingForAdSettings(JSONRequests data, String sApplicationName) throws JSONException, NoSuchAlgorithmException, IOException, RequestHelper.BadHTTPRequestException {
        //Get the custom targeting keys for the site domain
        JSONObject domainObj = new JSONObject();

        // The domain goes both into the JSON body and as a separate argument; the returned string
        // is stored through setCustomTargetingKeysFromAPIString before setCategoryIdBySite runs.
        domainObj.put("domain", this.dblClickAdSettings.getSiteDomain());
        String sentence = data.getCustomTargetingKeys(domainObj, this.dblClickAdSettings.getSiteDomain(), sApplicationName);
        dblClickAdSettings.setCustomTargetingKeysFromAPIString(sentence);

        dblClickAdSettings.setCategoryIdBySite();
    }

    //Creates an advertisement request object from the settings passed to the object
    public PublisherAdRequest createTargetedAdRequest(DoubleClickAdSettings theSettings){

        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        // Adds five targeting pairs straight from the settings with no empty checks; Year is the
        // string form of getYears.
        PublisherAdRequest adRequest = adRequestBuilder.addCustomTargeting("Model", theSettings.getModel())
                .addCustomTargeting("Manufacturer", theSettings.getManufacturer())
                .addCustomTargeting("ModelGroup", theSettings.getModelGroup())
                .addCustomTargeting("Year", String.valueOf(theSettings.getYears()))
                .addCustomTargeting("Category", theSettings.getCategory())
                .build();

        return adRequest;
    }

    public PublisherAdView loadAdView(final DoubleClickAdParent theAdParent, final PublisherAdView theAdView, final RelativeLayout adViewParent){
        theAdView.setAdSizes(onePxAd);

        // Uses the id already stored on the parent's ad unit, such as the one FormDoubleClickAd
        // builds.
        theAdView.setAdUnitId(theAdParent.getDoubleClickAdUnit().getAdUnitID());
        theAdView.loadAd(createTargetedAdRequest(theAdParent.getDoubleClickAdSettings()));
        theAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A view can have only one parent and addView throws otherwise, so the check keeps
                // a repeated load from adding it twice.
                if (theAdView.getParent() == null) {
                    adViewParent.addView(theAdView);
                }
                theAdView.setAdSizes(AdSize.SMART_BANNER);
                adViewParent.setVisibility(View.VISIBLE);
                theAdParent.setDidAdLoad(true);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        return theAdView;
    }

    //JSON Validation Helper Methods
    public String returnValidJSONString(JSONObject jsonData, String fieldName) throws JSONException{
        // Missing keys and JSON null both give an empty string; a present non-string value is
        // converted by getString.
        return jsonData.has(fieldName) && !jsonData.isNull(fieldName) ? jsonData.getString(fieldName) : "";
    }

    public Boolean returnValidJSONBoolean(JSONObject jsonData, String fieldName) throws JSONException{
        return jsonData.has(fieldName) && !jsonData.isNull(fieldName) ? jsonData.getBoolean(fieldName) : false;
    }

    public int returnValidJSONInt(JSONObject jsonData, String fieldName) throws JSONException{
        // Missing or null gives 0; a value that cannot be read as a number throws JSONException,
        // and a fraction is truncated, so 4.9 becomes 4.
        return jsonData.has(fieldName) && !jsonData.isNull(fieldName) ? jsonData.getInt(fieldName) : 0;
    }

    public boolean isValidAdSettings(){

        // All four must hold: a non-null ad group with non-empty text, a non-zero site id, a
        // non-empty base category and a non-empty domain; site id 0 fails even with the rest set.
        if(this.dblClickAdSettings.getAdGroup() != null && !this.dblClickAdSettings.getAdGroup().toString().isEmpty())
        {
            if(this.dblClickAdSettings.getSiteID() == 0)
            {
                return false;
            }
            else if(this.dblClickAdSettings.geteBaseCategory().isEmpty())
            {
                return false;
            }
            else if(this.dblClickAdSettings.getSiteDomain().isEmpty())
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else{
            return false;
        }
    }

    /**
     * Each of the three static checks returns true only for a null argument.
     */
    public static boolean isNullAdUnit(DoubleClickAdUnit theAdUnit){
        if(theAdUnit == null){
            return true;
        }
        return false;
    }

    public static boolean isNullParent(DoubleClickAdParent theAdParent){
        if(theAdParent == null){
            return true;
        }
        return false;
    }

    public static boolean isNullSettings(DoubleClickAdSettings theAdSet){
        if(theAdSet == null){
            return true;
        }
        return false;
    }

}
