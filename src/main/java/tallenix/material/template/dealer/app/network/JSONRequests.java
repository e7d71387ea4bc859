package tallenix.material.template.dealer.app.network;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.SendAMessage.SendAMessageHelper;
import tallenix.material.template.dealer.app.classes.Message;
import tallenix.material.template.dealer.app.classes.ParamList;
import tallenix.material.template.dealer.app.classes.PreviousRequest;
import tallenix.material.template.dealer.app.classes.RequestParam;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.constants.APIConstants;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.Environment;
import tallenix.material.template.dealer.app.enums.ErrorType;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.enums.Request;
import tallenix.material.template.dealer.app.helpers.AppVersioningGetHelper;
import tallenix.material.template.dealer.app.helpers.AppVersioningSearchHelper;
import tallenix.material.template.dealer.app.helpers.AttachmentNavigationHelper;
import tallenix.material.template.dealer.app.helpers.CategoryHelper;
import tallenix.material.template.dealer.app.helpers.CityAirportInfoHelper;
import tallenix.material.template.dealer.app.helpers.CountryHelper;
import tallenix.material.template.dealer.app.helpers.CountryStateHelper;
import tallenix.material.template.dealer.app.helpers.DetailsHelper;
import tallenix.material.template.dealer.app.helpers.DoubleClickHelper;
import tallenix.material.template.dealer.app.helpers.ErrorHelper;
import tallenix.material.template.dealer.app.helpers.GenericHelper;
import tallenix.material.template.dealer.app.helpers.InventoryListingHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.helpers.ListingsHelper;
import tallenix.material.template.dealer.app.helpers.ManufacturerHelper;
import tallenix.material.template.dealer.app.helpers.ModelHelper;
import tallenix.material.template.dealer.app.helpers.PreviousRequestHelper;
import tallenix.material.template.dealer.app.helpers.QuickFindHelper;
import tallenix.material.template.dealer.app.helpers.RequestHelper;
import tallenix.material.template.dealer.app.helpers.ReturnMessageHelper;
import tallenix.material.template.dealer.app.helpers.SAMHelper;
import tallenix.material.template.dealer.app.helpers.URLHelper;
import tallenix.material.template.dealer.app.helpers.UserHelper;
import tallenix.material.template.dealer.app.kotlinclasses.UniversalLink;
import tallenix.material.template.dealer.app.utils.GenericObjectActions;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Contains the requests used to return data from our endpoints.
 * <p>
 * Once data is returned, it is parsed by a helper class that extends
 * JSONHelperWrapper and overrides its parsing methods.
 * </p>
 */
public class JSONRequests {

    private final static int DEFAULT_LANGUAGE_ID = 2;

    private static final int DEFAULT_ACCOUNT_ID = -1;

    /**
     * Current environment.
     */
    public Environment eEnvironment;

    Context mContext;

    /**
     * RequestHelper used to send the HTTPRequest and parse response from our endpoints.
     */
    public RequestHelper oRH;

    /**
     * ErrorHelper used to parse errors based on the exception sent.
     */
    public ErrorHelper oEH;
    /**
     * Json object holding the raw return value from our endpoint.
     */
    public JSONObject jsonObject;
    /**
     * Full string holding the return value of the request from our endpoint.
     */
    public String sJSONString;

    private Industry eDefaultIndustry;

    private GenericObjectActions shareActionHelper;

    private Snackbar snackbar;

    /**
     * Constructor: Initializes environment, RequestHelper and ErrorHelper
     *
     * @param context Calling context.
     */
    public JSONRequests(Context context) {
        this.mContext = context;
        this.eDefaultIndustry = Utils.GetCurrentIndustry(mContext);
        this.eEnvironment = Utils.GetCurrentEnvironment(mContext);
        oRH = new RequestHelper(eEnvironment, this.mContext.getPackageName().toString(),
                String.valueOf(14), mContext);
        oEH = new ErrorHelper(eEnvironment);

        if (Utils.testingWithTemplateOrDebug(context))
            shareActionHelper = new GenericObjectActions(context);
    }

    /**
     * Makes the request and fills the helper with the parsed return objects.
     *
     * @param requestType        HTTP method.
     * @param helperClass        Helper used to parse the data.
     * @param method             The WebMethod name that is appended to the base URL.
     * @param baseUrl            The URL of the endpoint.
     * @param oParams            List of RequestParams that make up the URL.
     * @param requireData        Boolean, if true it will verify if data was retrieved.
     * @param isAuthenticated    Boolean, passed on to the GET request.
     * @param sAuthParamsJSONStr Extra authorization parameters for the request.
     * @return The filled helper
     */
    @SuppressWarnings("unchecked")
    public JSONHelperWrapper makeRequestAndFillHelper(Request requestType, JSONHelperWrapper helperClass,
                                                      String method, String baseUrl, ParamList<RequestParam> oParams,
                                                      boolean requireData, boolean isAuthenticated,
                                                      ParamList<RequestParam> sAuthParamsJSONStr) {

        String fullURL = baseUrl + (oParams != null ? oParams.getParamString() : "");
        helperClass.fullURLRequest = fullURL;
        // The service takes passwords in the query, so the copy kept in the request history and
        // shared in test builds has their values masked.
        String sLoggedURL = fullURL.replaceAll("(Password=)[^&]*", "$1***");
        PreviousRequestHelper prh = new PreviousRequestHelper();
        PreviousRequest oPR = new PreviousRequest(sLoggedURL, Thread.currentThread().getStackTrace()[3].getMethodName());
        prh.addRequest(mContext, oPR);

        shareURL(method, sLoggedURL);

        try {

            // Depending on request type, make GET or POST request
            switch (requestType) {
                case GET:
                    sJSONString = oRH.makeGETRequest(fullURL, isAuthenticated, sAuthParamsJSONStr);
                    break;
                case POST:
                    JSONObject params = helperClass.getJSONParams();

                    if (params == null) {
                        helperClass.handleErrorType(oEH, ErrorType.LOGIC, method, null, oRH.responseCode, fullURL, sJSONString);
                        helperClass.sDevMessage = "Helper needs to build JSON Params for POST request";
                        return helperClass;
                    }
                    sJSONString = oRH.makePOSTRequest(fullURL, params, requireData, sAuthParamsJSONStr);
                    break;
                default:
                    break;

            }
            // Then parse the data, based on if data is always present or not
            if (requireData) {
                if (!Validation.isValidString(sJSONString)) {
                    helperClass.handleErrorType(oEH, ErrorType.LOGIC, method, null, oRH.responseCode, fullURL, sJSONString);
                    helperClass.sDevMessage = "Cannot parse data, no data was returned with the request";
                } else if (helperClass.bMissingRequiredDataInOrderToBuildObjects()) {
                    helperClass.handleErrorType(oEH, ErrorType.LOGIC, method, null, oRH.responseCode, fullURL, sJSONString);
                    helperClass.sDevMessage = "The helper class expected data to be present before filling the return object";
                } else {
                    jsonObject = helperClass.extractJSONObject(sJSONString);

                    helperClass.extractData(jsonObject);

                    if (!helperClass.isItSafeToDependOnAPISuccessObject())
                        helperClass.determineSuccessOnData(oRH.responseCode);

                    // If error returned, handle it
                    if (!helperClass.bSuccess)
                        helperClass.handleErrorType(oEH, ErrorType.WS, method, null, oRH.responseCode, fullURL, sJSONString);
                }
            } else {
                helperClass.bSuccess = true;
                helperClass.sMessage = "";
            }
        }
        // Handle Errors.
        catch (Exception e) {
            helperClass.handleErrorType(oEH, ErrorType.GetErrorTypeByException(e), method, e, oRH.responseCode, fullURL, sJSONString);
        }
        return helperClass;
    }

    private void shareURL(String method, String mURL) {
        if (shareActionHelper != null) {
            shareActionHelper.mURL = mURL;
            snackbar = Snackbar.make((((ViewGroup) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0)), method,
                    Utils.SNACK_LENGTH
            ).setAction(mContext.getString(R.string.open), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareActionHelper.shareAction("View request");
                    snackbar.dismiss();
                }
            }).setActionTextColor(mContext.getResources().getColor(R.color.dealer_toolbar_text_color));
            snackbar.setDuration(Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Returns a detailed listing
     *
     * @param sIndustry    Industry code.
     * @param eListingType ListingType
     * @param nlistingID   The ID of the listing
     * @return DetailedListingHelper
     */
    public DetailsHelper getListing(String sIndustry, ListingType eListingType, EventType oEventType, int nlistingID, String sObjectCategoryID,
                                    String sCurrencyType, String sUserAuthID, String sUserAuthIDHash,
                                    String sPhotoWidth, String sPhotoHeight, String sJSONParameters) {

        DetailsHelper helper = new DetailsHelper();
        String method = "GetGlobalListing";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("nListingID", nlistingID));
        list.add(new RequestParam("sObjectCategoryID", sObjectCategoryID));
        list.add(new RequestParam("sCurrencyType", sCurrencyType));
        list.add(new RequestParam("sUserAuthID", sUserAuthID));
        list.add(new RequestParam("sUserAuthIDHash", sUserAuthIDHash));
        list.add(new RequestParam("sPhotoWidth", sPhotoWidth));
        list.add(new RequestParam("sPhotoHeight", sPhotoHeight));
        list.add(new RequestParam("sJSONParameters", sJSONParameters));
        list.add(new RequestParam("sJSONParamters", sJSONParameters)); // Sent under the misspelled key as well.

        helper.oDetail.eListingType = eListingType;
        helper.oDetail.eventType = oEventType.sFormalTitle;

        return (DetailsHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, true, null);
    }

    /**
     * Returns a detailed attachment
     *
     * @param sIndustry     Industry code.
     * @param eListingType  ListingType
     * @param nAttachmentID The ID of the listing
     * @return DetailedListingHelper
     */
    public DetailsHelper getAttachmentListing(String sIndustry, ListingType eListingType,
                                              EventType oEventType, int nAttachmentID, String sObjectCategoryID, String sCurrencyType,
                                              String sUserAuthID, String sUserAuthIDHash, String sPhotoWidth, String sPhotoHeight) {

        DetailsHelper helper = new DetailsHelper();
        String method = "GetAttachmentListing";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("nAttachmentID", nAttachmentID));
        list.add(new RequestParam("sObjectCategoryID", sObjectCategoryID));
        list.add(new RequestParam("sCurrencyType", sCurrencyType));
        list.add(new RequestParam("sUserAuthID", sUserAuthID));
        list.add(new RequestParam("sUserAuthIDHash", sUserAuthIDHash));
        list.add(new RequestParam("sPhotoWidth", sPhotoWidth));
        list.add(new RequestParam("sPhotoHeight", sPhotoHeight));
        helper.oDetail.eventType = oEventType.sFormalTitle;
        helper.oDetail.eListingType = eListingType;
        return (DetailsHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, true, null);
    }

    /**
     * Returns the list of featured listings by industry.
     *
     * @param sIndustry               Industry code.
     * @param eListingType            ListingType
     * @param sEventType              Type of event ForSale,Wanted,LowActivity.
     * @param sParentCategoryID       ParentCatID.
     * @param sCurrencyType           CurrencyType.
     * @param sCRMID                  DealerID
     * @param sMaxPictureH,Height.    Height of picture.
     * @param sMaxPictureW,Width.     Width of picture.
     * @return
     */
    public ListingsHelper getDealerFeaturedListings(String sIndustry, ListingType eListingType, String sEventType,
                                                    String sParentCategoryID, String sCurrencyType, String sCRMID,
                                                    String sMaxPictureH, String sMaxPictureW) {
        ListingsHelper helper = new ListingsHelper();

        String method = "GetDealerFeaturedListings";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("sEventType", sEventType));
        list.add(new RequestParam("sParentCategoryID", sParentCategoryID));
        list.add(new RequestParam("sCurrencyType", sCurrencyType));
        list.add(new RequestParam("sCRMID", sCRMID));
        list.add(new RequestParam("sMaxPictureW", sMaxPictureW));
        list.add(new RequestParam("sMaxPictureH", sMaxPictureH));

        helper.sIndustry = sIndustry;
        helper.sEventType = sEventType;
        helper.eListingType = eListingType;

        return (ListingsHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, false, null);
    }

    public CategoryHelper getInventoryCategories(String sUserAuthIDHash, String sUserAuthID, String sIndustry)
    {
        ParamList<RequestParam> list = new ParamList<>();
        String method = "GetInventoryCategories";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        CategoryHelper helper = new CategoryHelper();

        list.add(new RequestParam("sUserAuthIDHash", sUserAuthIDHash));
        list.add(new RequestParam("sUserAuthID", sUserAuthID));
        list.add(new RequestParam("sIndustry", sIndustry));

        // Format the parameters in proper API form with correct naming conventions and dynamic sizing
        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.GetEnumIndustryByString(sIndustry));

        return (CategoryHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, false, null);
    }

    public InventoryListingHelper getInventoryListings(String sUserAuthIDHash, String sUserAuthID, String sCategoryName,
                                                       Industry eIndustry, String sMaxPictureW, String sMaxPictureH, boolean bGetSoldListings)
    {
        ParamList<RequestParam> list = new ParamList<>();
        String method = "GetInventoryByCategory";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        InventoryListingHelper helper = new InventoryListingHelper(sCategoryName, eIndustry.sFormalTitle);

		/*
         * userAuthIDHash string Yes Hashed user identifier. See Generating sUserAuthIDHash.
		 * userAuthID string No Unique identifier for single users from a company’s login system.
		 * See section on Integrating with an Existing Login
		 * categoryName string Yes Name of the category to return listings for
		 * sIndustry string Yes Code for the industry. 'P' - Industrial / Construction 'P - P - Agriculture / Tractor 'R' - Recreation Use 'A' - Aviation / Aircraft 'T' - Truck 'B' - Business List 'V' - Van 'M' - Marine
		 * maxPictureWidth string No Maximum width of listing image. Omit if using maxPictureHeight
		 * maxPictureHeight string No Maximum height of listing image. Omit if using maxPictureWidth
         	*/
        list.add(new RequestParam("sUserAuthIDHash", sUserAuthIDHash));
        list.add(new RequestParam("sUserAuthID", sUserAuthID));
        list.add(new RequestParam("sCategoryName", sCategoryName));
        list.add(new RequestParam("sIndustry", eIndustry.sFormalTitle));
        list.add(new RequestParam("sMaxPictureW", sMaxPictureW));
        list.add(new RequestParam("sMaxPictureH", sMaxPictureH));

        // Format the parameters in proper API form with correct naming conventions and dynamic sizing
        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment, eIndustry);

        return (InventoryListingHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, !bGetSoldListings, null);
    }

    public GenericHelper deletePhoto(String sUserAuthID, String sUserAuthIDHash, String nListingID, String sPhotoID, String sEquipmentType, Industry eIndustry) {
        ParamList<RequestParam> list = new ParamList<>();
        String method = "DeletePhoto";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        GenericHelper helper = new GenericHelper();

        list.add(new RequestParam("sIndustry", eIndustry.sFormalTitle));
        list.add(new RequestParam("nListingID", nListingID));
        list.add(new RequestParam("sUserAuthID", sUserAuthID));
        list.add(new RequestParam("sUserAuthIDHash", sUserAuthIDHash));
        list.add(new RequestParam("sPhotoID", sPhotoID));
        list.add(new RequestParam("sEquipmentType", sEquipmentType));

        // Format the parameters in proper API form with correct naming conventions and dynamic sizing
        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment, eIndustry);

        return (GenericHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, true, null);
    }

    /**
     * Returns the equipment categories based on industry.
     *
     * @param sIndustry             Industry Code.
     * @param sDealerID             DealerID.
     * @param sCategoryIDList       List of CategoryIDs
     * @param sEventType            Type of event.
     * @return CategoryHelper
     */
    public CategoryHelper getCategories(String sIndustry, String sDealerID, String sCategoryIDList,
                                        String sEventType) {
        ParamList<RequestParam> list = new ParamList<>();
        String method;
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        CategoryHelper helper = new CategoryHelper();

        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("nLanguageID", mContext.getString(R.string.language_id))); // TODO: Evaluate if this needs to be dynamic in the future.
        if (sDealerID != null && !sDealerID.isEmpty() && Integer.parseInt(sDealerID) > 0) {
            method = "LoadDealerCategories";
            list.add(new RequestParam("sCRMID", sDealerID));
            list.add(new RequestParam("sCategoryIDList", sCategoryIDList));
            list.add(new RequestParam("sEventType", sEventType));
        } else {
            method = "LoadCategories";
        }

        // Format the parameters in proper API form with correct naming conventions and dynamic sizing
        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.GetEnumIndustryByString(sIndustry));
        return (CategoryHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, false, null);
    }

    /**
     * Returns the equipment categories of a dealer group.
     *
     * @param sIndustry   Industry Code.
     * @param sDealerCode Dealer Code.
     * @return CategoryHelper
     */
    public CategoryHelper getDealerGroupCategories(String sIndustry, String sDealerCode) {
        if (Industry.GetEnumIndustryByString(sIndustry) == Industry.FARM)
            sIndustry = "Tractor";

        CategoryHelper helper = new CategoryHelper();
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String method = "LoadDealerGroupCategories";
        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("sGroupName", sDealerCode));
        list.add(new RequestParam("nLanguageID", mContext.getString(R.string.language_id))); // TODO: Evaluate if this needs to be dynmic in the future.


        return (CategoryHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, false, null);
    }

    /**
     * Returns a list of manufacturers based on industry.
     *
     * @param sIndustry      Industry code.
     * @param sEventType     EventType ForSale, Wanted, LowActivity.
     * @param sCategoryID    CategoryID.
     * @param sDealerCode    Dealer Code.
     * @return ManufacturerHelper
     */
    public ManufacturerHelper getManufacturers(String sIndustry,String sEventType,
                                               String sCategoryID, String sDealerCode) {
        ParamList<RequestParam> list = new ParamList<>();
        String method;
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        ManufacturerHelper helper = new ManufacturerHelper();

        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("sEventType", sEventType));
        list.add(new RequestParam("sCategoryID", sCategoryID));


        if (sDealerCode != null && !sDealerCode.isEmpty() && Integer.parseInt(sDealerCode) > 0) {
            method = "LoadDealerManufacturers";
            list.add(new RequestParam("sCRMID", sDealerCode));
        }else {
            method = "LoadManufacturers";
        }

        // Format the parameters in proper API form with correct naming conventions and dynamic sizing
        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.GetEnumIndustryByString(sIndustry));
        return (ManufacturerHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, false, null);
    }

    /**
     * Returns a list of manufacturers based on the dealerGroup and industry.
     *
     * @param sIndustry      Industry code.
     * @param sEventType     EventType ForSale, Wanted, LowActivity.
     * @param sCategoryID    Category ID.
     * @param sDealerCode    Dealer Code.
     * @return ManufacturerHelper
     */
    public ManufacturerHelper getDealerGroupManufacturers(String sIndustry,String sEventType,
                                                          String sCategoryID, String sDealerCode) {
        if (Industry.GetEnumIndustryByString(sIndustry) == Industry.FARM)
            sIndustry = "Tractor";

        ManufacturerHelper helper = new ManufacturerHelper();
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String method = "LoadDealerGroupManufacturers";
        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.GetEnumIndustryByString(sIndustry));
        ParamList<RequestParam> list = new ParamList<>();

        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("sEventType", sEventType));
        list.add(new RequestParam("sCategoryID", sCategoryID));
        list.add(new RequestParam("sGroupName", sDealerCode));

        return (ManufacturerHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, false, null);
    }

    /**
     * Returns a list of models based industry and dealerID.
     *
     * @param sIndustry       Industry code.
     * @param sEventType      EventType ForSale, Wanted, LowActivity.
     * @param sCategoryID     Category ID.
     * @param sManufacturer   Manufacturer.
     * @param sDealerCode     Dealer ID.
     * @return ModelHelper
     */
    public ModelHelper getModels(String sIndustry,String sEventType,String sCategoryID,
                                 String sManufacturer, String sDealerCode) {
        ParamList<RequestParam> list = new ParamList<>();
        String method;
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        ModelHelper helper = new ModelHelper();


        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("sEventType", sEventType));
        list.add(new RequestParam("sCategoryID", sCategoryID));
        list.add(new RequestParam("sManufacturer", sManufacturer));


        if (sDealerCode != null && !sDealerCode.isEmpty() && Integer.parseInt(sDealerCode) > 0) {
            method = "LoadDealerModels";
            list.add(new RequestParam("sCRMID", sDealerCode));
        } else {
            method = "LoadModels";
        }

        // Format the parameters in proper API form with correct naming conventions and dynamic sizing
        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.GetEnumIndustryByString(sIndustry));
        return (ModelHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, false, null);
    }

    /**
     * Returns a list of models based industry and dealerGroup.
     *
     * @param sIndustry       Industry code.
     * @param sEventType      EventType ForSale, Wanted, LowActivity.
     * @param sCategoryID     Category ID.
     * @param sManufacturer   Manufacturer.
     * @param sDealerCode     Dealer ID.
     * @return ModelHelper
     */
    public ModelHelper getDealerGroupModels(String sIndustry,String sEventType,String sCategoryID,
                                            String sManufacturer, String sDealerCode) {
        if (Industry.GetEnumIndustryByString(sIndustry) == Industry.FARM)
            sIndustry = "Tractor";

        ModelHelper helper = new ModelHelper();
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String method = "LoadDealerGroupModels";
        String base = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.GetEnumIndustryByString(sIndustry));
        ParamList<RequestParam> list = new ParamList<>();

        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("sEventType", sEventType));
        list.add(new RequestParam("sCategoryID", sCategoryID));
        list.add(new RequestParam("sManufacturer", sManufacturer));
        list.add(new RequestParam("sGroupName", sDealerCode));

        return (ModelHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                base, list, true, false, null);
    }

    /**
     * Returns a detaild list of listings based on specific paramaters.
     *
     * @param sJSONSearchParameters JSONString holding a range of search parameters
     * @param sIndustry             Industry Code.
     * @param sManufacturer         Manufacturer to include in the search params.
     * @param sModel                Model type of the listings.
     * @param sModelGroup           Listing Model group.
     * @param sModelSearch          String of chars model search holds
     * @param sEventType            Type of event ForSale,Wanted,Lowactivity.
     * @param sParentCategoryID     ParentID of category.
     * @param sLatitude             Coordinate.
     * @param sLongitude            Coordinate.
     * @param sPageCount            Number of pages returned.
     * @param sPageNumber           Current page number.
     * @param sCurrencyType         Currency.
     * @param sSortOrder            Sort order ascending/descending.
     * @param sSortDirection        Sort direction   ascending/descending.
     * @param sMaxPictureW          Max picture width.
     * @param sMaxPictureH          Max picture height.
     * @return ListingsHelper
     */
    public ListingsHelper getDetailedListings(String sJSONSearchParameters, Industry sIndustry,
                                              ListingType eListingType, String sManufacturer, String sModel,
                                              String sModelGroup, String sModelSearch, String sEventType,
                                              String sParentCategoryID, String sLatitude, String sLongitude,
                                              String sPageCount, String sPageNumber, String sCurrencyType,
                                              String sSortOrder, String sSortDirection, String sMaxPictureW,
                                              String sMaxPictureH, String sState, String sCountry
    ) {
        String sIndustryToSendToAPI = sIndustry == Industry.FARM ? "Tractor" : sIndustry.sFormalTitle;

        ListingsHelper helper = new ListingsHelper();
        String method = "GetDetailedListings";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                sIndustry);

        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("sJSONSearchParameters", sJSONSearchParameters));
        list.add(new RequestParam("sIndustry", sIndustryToSendToAPI));
        list.add(new RequestParam("sManufacturer", sManufacturer));
        list.add(new RequestParam("sModel", sModel));
        list.add(new RequestParam("sModelGroup", sModelGroup));
        list.add(new RequestParam("mdlsrch", sModelSearch));
        list.add(new RequestParam("sEventType", sEventType));
        list.add(new RequestParam("sParentCategoryID", sParentCategoryID.equals("0") ? "" : sParentCategoryID));
        list.add(new RequestParam("sLatitude", sLatitude));
        list.add(new RequestParam("sLongitude", sLongitude));
        list.add(new RequestParam("sPageCount", sPageCount));
        list.add(new RequestParam("sPageNumber", sPageNumber));
        list.add(new RequestParam("sCurrencyType", sCurrencyType));
        list.add(new RequestParam("sSortOrder", sSortOrder));
        list.add(new RequestParam("sSortDirection", sSortDirection));
        list.add(new RequestParam("sMaxPictureW", sMaxPictureW));
        list.add(new RequestParam("sMaxPictureH", sMaxPictureH));
        list.add(new RequestParam("sState", sState));
        list.add(new RequestParam("sCountry", sCountry));

        // Marks the request as coming from the dealer template
        list.add(new RequestParam("sViewingFromDealerTemplate", true));

        helper.sEventType = sEventType;
        helper.sIndustry = sIndustry.sFormalTitle;
        helper.eListingType = eListingType;

        return (ListingsHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, false, null);
    }


    public ListingsHelper getDetailedAttachmentListings(Industry eIndustry, ListingType eListingType,
            SearchParameterCollection searchParams) {

        String sIndustry = eIndustry == Industry.FARM ? "Tractor" : eIndustry.sFormalTitle;

        ListingsHelper helper = new ListingsHelper();
        String method = "GetDetailedAttachmentListings";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                eIndustry);

        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("sJSONParameters", searchParams.getJSONParameters(null,eIndustry).toString()));
        list.add(new RequestParam("sIndustry", sIndustry));

        helper.sEventType = searchParams.get(DetailedSearchParameters.EVENTTYPE);
        helper.sIndustry = eIndustry.sFormalTitle;
        helper.eListingType = eListingType;

        return (ListingsHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, false, null);
    }


    /**
     * Returns a list of Detailed listings from a dealer based on the dealer ID and industry.
     *
     * @param sIndustry         Industry Code.
     * @param sEventType        EventType ForSale, Wanted, LowActivity.
     * @param sManufacturer     Manufacturer.
     * @param sModel            Model.
     * @param sModelGroup       Model Group.
     * @param sParentCategoryID ParentCategoryID.
     * @param sPriceTo          Price to.
     * @param sPriceFrom        Price from.
     * @param sYearFrom         Year from.
     * @param sYearTo           Year to.
     * @param sLatitude         Latitude coordinate.
     * @param sLongitude        Longtitude coordinate.
     * @param sPageCount        Number of pages.
     * @param sPageNumber       Current page number.
     * @param sCurrencyType     CurrencyType.
     * @param sKeyWordText      Search keywords.
     * @param sCRMID            CRMID.
     * @return
     */
    public ListingsHelper getDealerListings(String sIndustry, ListingType eType, String sManufacturer, String sModel,
                                            String sModelGroup,
                                            String sEventType, String sParentCategoryID, String sPriceTo,
                                            String sPriceFrom, String sYearFrom, String sYearTo, String sLatitude,
                                            String sLongitude, String sPageCount, String sPageNumber,
                                            String sCurrencyType, String sKeyWordText, String sMaxPictureW,
                                            String sMaxPictureH, String sCRMID) {

        ListingsHelper helper = new ListingsHelper();
        String method = "GetDealerListings";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("sManufacturer", sManufacturer));
        list.add(new RequestParam("sModel", sModel));
        list.add(new RequestParam("sModelGroup", sModelGroup));
        list.add(new RequestParam("sEventType", sEventType));
        list.add(new RequestParam("sParentCategoryID", sParentCategoryID.equals("0") ? "" : sParentCategoryID));
        list.add(new RequestParam("sPriceFrom", sPriceFrom));
        list.add(new RequestParam("sPriceTo", sPriceTo));
        list.add(new RequestParam("sYearFrom", sYearFrom));
        list.add(new RequestParam("sYearTo", sYearTo));
        list.add(new RequestParam("sLatitude", sLatitude));
        list.add(new RequestParam("sLongitude", sLongitude));
        list.add(new RequestParam("sPageCount", sPageCount));
        list.add(new RequestParam("sPageNumber", sPageNumber));
        list.add(new RequestParam("sCurrencyType", sCurrencyType));
        list.add(new RequestParam("sCompanyName"));
        list.add(new RequestParam("sEventStartDate"));
        list.add(new RequestParam("sEventEndDate"));
        list.add(new RequestParam("sKeyWordText", sKeyWordText));
        list.add(new RequestParam("sBeginDate"));
        list.add(new RequestParam("sSortOrder"));
        list.add(new RequestParam("sMaxPictureW", sMaxPictureW));
        list.add(new RequestParam("sMaxPictureH", sMaxPictureH));
        list.add(new RequestParam("sCRMID", sCRMID));

        helper.sEventType = sEventType;
        helper.sIndustry = sIndustry;
        helper.eListingType = eType;

        return (ListingsHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, false, null);

    }

    /**
     * Returns a detaild list of listings from a dealerGroup based on specific paramaters.
     *
     * @param sIndustry             Industry Code.
     * @param sManufacturer         Manufacturer to include in the search params.
     * @param sModel                Model type of the listings.
     * @param sModelGroup           Listing Model group.
     * @param sEventType            Type of event ForSale,Wanted,Lowactivity.
     * @param sParentCategoryID     ParentID of category.
     * @param sLatitude             Coordinate.
     * @param sLongitude            Coordinate.
     * @param sPageCount            Number of pages returned.
     * @param sPageNumber           Current page number.
     * @param sCurrencyType         Currency.
     * @param sMaxPictureH          Max picture height.
     * @param sMaxPictureW          Max picture width.
     * @return
     */
    public ListingsHelper getDealerGroupListings(String sIndustry, ListingType eType, String sManufacturer, String sModel,
                                                 String sModelGroup,
                                                 String sEventType, String sParentCategoryID, String sPriceTo,
                                                 String sPriceFrom, String sYearFrom, String sYearTo, String sLatitude,
                                                 String sLongitude, String sPageCount, String sPageNumber,
                                                 String sCurrencyType, String sKeyWordText, String sMaxPictureW,
                                                 String sMaxPictureH, String sGroupName) {

        ListingsHelper helper = new ListingsHelper();
        String method = "GetDealerGroupListings";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("sManufacturer", sManufacturer));
        list.add(new RequestParam("sModel", sModel));
        list.add(new RequestParam("sModelGroup", sModelGroup));
        list.add(new RequestParam("sEventType", sEventType));
        list.add(new RequestParam("sParentCategoryID", sParentCategoryID.equals("0") ? "" : sParentCategoryID));
        list.add(new RequestParam("sPriceFrom", sPriceFrom));
        list.add(new RequestParam("sPriceTo", sPriceTo));
        list.add(new RequestParam("sYearFrom", sYearFrom));
        list.add(new RequestParam("sYearTo", sYearTo));
        list.add(new RequestParam("sLatitude", sLatitude));
        list.add(new RequestParam("sLongitude", sLongitude));
        list.add(new RequestParam("sPageCount", sPageCount));
        list.add(new RequestParam("sPageNumber", sPageNumber));
        list.add(new RequestParam("sCurrencyType", sCurrencyType));
        list.add(new RequestParam("sCompanyName"));
        list.add(new RequestParam("sEventStartDate"));
        list.add(new RequestParam("sEventEndDate"));
        list.add(new RequestParam("sKeyWordText", sKeyWordText));
        list.add(new RequestParam("sBeginDate"));
        list.add(new RequestParam("sSortOrder"));
        list.add(new RequestParam("sMaxPictureW", sMaxPictureW));
        list.add(new RequestParam("sMaxPictureH", sMaxPictureH));
        list.add(new RequestParam("sGroupName", sGroupName));

        helper.sEventType = sEventType;
        helper.sIndustry = sIndustry;
        helper.eListingType = eType;

        return (ListingsHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, false, null);

    }

    /**
     * Returns a list of detailed listings from a dealer group based on the dealer ID and industry.
     *
     * @param sIndustry         Industry Code.
     * @param sEventType        EventType ForSale, Wanted, LowActivity.
     * @param sParentCategoryID ParentCategoryID.
     * @param sCurrencyType     CurrencyType.
     * @param sGroupName        GroupDealerName.
     * @param sMaxPictureH      Max picture height.
     * @param sMaxPictureW      Max picture width.
     * @return
     */
    public ListingsHelper getDealerGroupFeaturedListings(String sIndustry, ListingType eListingType,
                                                         String sEventType, String sParentCategoryID, String sCurrencyType,
                                                         String sGroupName, String sMaxPictureH, String sMaxPictureW) {
        ListingsHelper helper = new ListingsHelper();
        String method = "GetDealerGroupFeaturedListings";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment, Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("sEventType", sEventType));
        list.add(new RequestParam("sParentCategoryID", sParentCategoryID));
        list.add(new RequestParam("sCurrencyType", sCurrencyType));
        list.add(new RequestParam("sGroupName", sGroupName));
        list.add(new RequestParam("sMaxPictureW", sMaxPictureW));
        list.add(new RequestParam("sMaxPictureH", sMaxPictureH));
        helper.sIndustry = sIndustry;
        helper.sEventType = sEventType;
        helper.eListingType = eListingType;

        return (ListingsHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                functionBaseUrl, list, true, false, null);
    }

    /**
     * Returns userhelper data based if the use is valid or not.
     *
     * @param sUserName - Username string.
     * @param sPassword - Password string.
     * @param sIndustry CodeIndustry Code.
     * @return UserHelper
     */
    public UserHelper validateUser(String sUserName, String sPassword, String sIndustry) {

        UserHelper helper = new UserHelper();
        String method = "ValidateUser";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        String base = URLHelper.getWebMethodPath(path, method, eEnvironment, Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("sUserName", sUserName));
        list.add(new RequestParam("sPassword", sPassword));
        list.add(new RequestParam("sIndustry", sIndustry));
        return (UserHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                base, list, true, false, null);
    }

    public UserHelper authenticateUser(String sUserName, String sPassword, String sIndustry){
        UserHelper helper=new UserHelper();
        String method="AuthenticateUser";
        String path="/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        String base=URLHelper.getWebMethodPath(path,method,eEnvironment,Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list=new ParamList<>();
        list.add(new RequestParam("sUserName",sUserName));
        list.add(new RequestParam("sPassword",sPassword));
        list.add(new RequestParam("sIndustry",sIndustry));

        return (UserHelper) makeRequestAndFillHelper(Request.GET,helper,method,base,list,true,false,null);
    }

    public UserHelper registerForSite(String sFirstName, String sLastName, String sCompanyName, String sPhysicalAddress, String sCity, String sCountry,
                                      String sStateOrProvince, String sBusinessPostalCode, String sListedPhoneNumber, String sAlternatePhone, String sFax, String sEmail, String sUserName, String sRetypeUserName,
                                      String sPassword, String sRetypePassword, String sIndustry) {

        UserHelper helper=new UserHelper();
        String method="RegisterForSite";
        String path="/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        String base=URLHelper.getWebMethodPath(path,method,eEnvironment,Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list=new ParamList<>();
        list.add(new RequestParam("sFirstName",sFirstName));
        list.add(new RequestParam("sLastName",sLastName));
        list.add(new RequestParam("sCompanyName",sCompanyName));
        list.add(new RequestParam("sPhysicalAddress",sPhysicalAddress));
        list.add(new RequestParam("sCity",sCity));
        list.add(new RequestParam("sCountry",sCountry));
        list.add(new RequestParam("sStateOrProvince",sStateOrProvince));
        list.add(new RequestParam("sBusinessPostalCode",sBusinessPostalCode));
        list.add(new RequestParam("sListedPhoneNumber",sListedPhoneNumber));
        list.add(new RequestParam("sAlternatePhone",sAlternatePhone));
        list.add(new RequestParam("sFax",sFax));
        list.add(new RequestParam("sEmail",sEmail));
        list.add(new RequestParam("sUserName",sUserName));
        list.add(new RequestParam("sRetypeUserName",sRetypeUserName));
        list.add(new RequestParam("sPassword",sPassword));
        list.add(new RequestParam("sRetypePassword",sRetypePassword));
        list.add(new RequestParam("sIndustry",sIndustry));

        return (UserHelper) makeRequestAndFillHelper(Request.GET,helper,method,base,list,true,false,null);
    }


    public UserHelper editWatchList(String sIndustry, String listingType, int listingID, String sAction, String sUserAuthID, String sUserAuthIDHash){
        UserHelper helper=new UserHelper();
        String method="EditWatchList";
        String path="/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        String base=URLHelper.getWebMethodPath(path, method, eEnvironment, Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list=new ParamList<>();
        list.add(new RequestParam("nListingID", listingID));
        list.add(new RequestParam("sListingType",listingType));
        list.add(new RequestParam("sAction", sAction));
        list.add(new RequestParam("sUserAuthID", sUserAuthID));
        list.add(new RequestParam("sUserAuthIDHash", sUserAuthIDHash));
        list.add(new RequestParam("sIndustry", sIndustry));

        return (UserHelper) makeRequestAndFillHelper(Request.GET,helper,method,base,list,true,false,null);
    }

    public UserHelper addToWatchList(String sIndustry, int listingID, String sUserAuthID, String sUserAuthIDHash){
        UserHelper helper=new UserHelper();
        String method="AddToWatchList";
        String path="/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        String base=URLHelper.getWebMethodPath(path, method, eEnvironment, Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list=new ParamList<>();
        list.add(new RequestParam("nListingID", listingID));
        list.add(new RequestParam("sUserAuthID", sUserAuthID));
        list.add(new RequestParam("sUserAuthIDHash", sUserAuthIDHash));
        list.add(new RequestParam("sIndustry", sIndustry));

        return (UserHelper) makeRequestAndFillHelper(Request.GET,helper,method,base,list,true,false,null);
    }

    public UserHelper removeFromWatchList(String sIndustry, int listingID, String sUserAuthID, String sUserAuthIDHash){
        UserHelper helper=new UserHelper();
        String method="RemoveFromWatchList";
        String path="/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        String base=URLHelper.getWebMethodPath(path, method, eEnvironment, Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list=new ParamList<>();
        list.add(new RequestParam("nListingID", listingID));
        list.add(new RequestParam("sUserAuthID", sUserAuthID));
        list.add(new RequestParam("sUserAuthIDHash", sUserAuthIDHash));
        list.add(new RequestParam("sIndustry", sIndustry));

        return (UserHelper) makeRequestAndFillHelper(Request.GET,helper,method,base,list,true,false,null);
    }

    public ListingsHelper getWatchList(String sIndustry, ListingType eListingType,
                                       String sUserAuthID, String sUserAuthIDHash, String nNumPerPage,
                                       String nPageNumber, String sCurrencyType, String nPhotoHeight,
                                       String nPhotoWidth){
        ListingsHelper listingsHelper=new ListingsHelper();

        String method="GetWatchList";
        String path="/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        String base=URLHelper.getWebMethodPath(path,method,eEnvironment,Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list=new ParamList<>();

        list.add(new RequestParam("sUserAuthID",sUserAuthID));
        list.add(new RequestParam("sUserAuthIDHash",sUserAuthIDHash));
        list.add(new RequestParam("sIndustry", sIndustry));
        list.add(new RequestParam("nNumPerPage",nNumPerPage));
        list.add(new RequestParam("nPageNumber",nPageNumber));
        list.add(new RequestParam("sCurrencyType",sCurrencyType));
        list.add(new RequestParam("nPhotoHeight",nPhotoHeight));
        list.add(new RequestParam("nPhotoWidth",nPhotoWidth));
        // Indicate what type the listings are (forsale, wanted)
        listingsHelper.sEventType = EventType.FORSALE.sFormalTitle;
        listingsHelper.sIndustry = sIndustry;
        listingsHelper.eListingType = eListingType;

        return (ListingsHelper) makeRequestAndFillHelper(Request.GET,listingsHelper,method,base,list,true,true,null);

    }

    public SAMHelper getPubContactInfo(String sIndustry, String sCompanyHash) {
        SAMHelper helper = new SAMHelper();
        String method = "PubContact";
        String path = "/API/SendAMessage/v1";


        String base = URLHelper.getWebMethodPath(path, method, eEnvironment, Industry.GetEnumIndustryByString(sIndustry));

        helper.setbJustGettingAttachmentSubject(false);

        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("lp", Industry.FARM.sAbbreviation));
        list.add(new RequestParam("userhash", sCompanyHash));

        return (SAMHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                base, list, true, true, null);
    }

    public SAMHelper getAttachmentSAMSubject(String sIndustry, String sAttachmentID) {
        SAMHelper helper = new SAMHelper();
        String method = APIConstants.SendAMessage.ATTACHMENTSUBJECT(sAttachmentID);
        String path = "/API/SendAMessage/v1";


        helper.setbJustGettingAttachmentSubject(true);

        String base = URLHelper.getWebMethodPath(path, method, eEnvironment, Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list = new ParamList<>();

        list.add(new RequestParam("lp", Industry.GetEnumIndustryByString(sIndustry).sAbbreviation));

        return (SAMHelper) makeRequestAndFillHelper(Request.GET, helper,
                method, base, list, true, true, null);
    }

    public SAMHelper sendMessage(String sCompanyHash, String nListingID, int nAttachmentID, String nListingType,
                                 Message msg, String sIndustry
    ) {
        SAMHelper helper = new SAMHelper();
        helper.oMessage = msg;

        helper.setbJustGettingAttachmentSubject(false);

        String path = APIConstants.SendAMessage.SENDAMESSAGE(sCompanyHash);
        String base = URLHelper.getWebMethodPath("/API/SendAMessage/v2", path, eEnvironment, Industry.GetEnumIndustryByString(sIndustry));

        ParamList<RequestParam> list = new ParamList<>();

        list.add(new RequestParam("lp", Industry.GetEnumIndustryByString(sIndustry).sAbbreviation));

        return (SAMHelper) makeRequestAndFillHelper(Request.POST, helper,
                "/API/SendAMessage/v2", base, list, false, false, null);
    }

    public CountryStateHelper getCountriesStates() {
        CountryStateHelper helper = new CountryStateHelper();
        String method = "GetCountryStateLists";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String base = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.TRUCK);

        return (CountryStateHelper) makeRequestAndFillHelper(Request.GET, helper, path,
                base, null, true, false, null);
    }

    public CityAirportInfoHelper searchCityAirport(String sQuery) {
        CityAirportInfoHelper helper = new CityAirportInfoHelper();
        String method = "SearchCityAirport";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String base = URLHelper.getWebMethodPath(path, method, eEnvironment,
                Industry.AIRCRAFT);
        ParamList<RequestParam> list = new ParamList<>();

        list.add(new RequestParam("sQuery", sQuery));

        return (CityAirportInfoHelper) makeRequestAndFillHelper(Request.GET, helper, method,
                base, list, true, true, null);
    }


    /**
     * Returns a global list of detailed listings.
     *
     * @param jsonParams
     * @param eIndustry
     * @param eListingType
     * @param sEventType
     * @return
     */
    public ListingsHelper getGlobalListings(String jsonParams, Industry eIndustry, ListingType eListingType, String sEventType) {

        String sIndustryToSendToAPI = eIndustry == Industry.FARM ? "Tractor" : eIndustry.sFormalTitle;
        ListingsHelper oLH = new ListingsHelper();

        // Format the parameters in proper API form with correct naming conventions and dynamic sizing
        String functionBaseUrl = URLHelper.getWebMethodPath(
                "/listingsservicesecure/ListingsAPI_1_0.svc/rest",
                "GetGlobalListings", eEnvironment,
                eIndustry);

        ParamList<RequestParam> oParams = new ParamList();
        oParams.add(new RequestParam("sJSONParameters", jsonParams));
        oParams.add(new RequestParam("sIndustry", sIndustryToSendToAPI));

        // Indicate what type the listings are (searchlistings, newequipment, recentlySold)
        oLH.sEventType = sEventType;
        oLH.sIndustry = eIndustry.sFormalTitle;
        oLH.eListingType = eListingType;

        // Make the request, then return the object
        return (ListingsHelper) makeRequestAndFillHelper(Request.GET, oLH, "GetGlobalListings",
                functionBaseUrl,
                oParams, true, false, null);
    }

    public AttachmentNavigationHelper getDetailedAttachmentNavigationHelper(
            Industry eIndustry, String jsonParams) {
        String sIndustryToSendToAPI = eIndustry == Industry.FARM ? "Tractor" : eIndustry.sFormalTitle;
        AttachmentNavigationHelper oLH=new AttachmentNavigationHelper(eIndustry);
        String functionBaseUrl=URLHelper.getWebMethodPath(
                "/listingsservicesecure/ListingsAPI_1_0.svc/rest",
                "GetDetailedAttachmentNavigation",
                this.eEnvironment,
                eIndustry);
        ParamList<RequestParam> list=new ParamList<>();
        list.add(new RequestParam("sIndustry",sIndustryToSendToAPI));
        list.add(new RequestParam("sJSONParameters",jsonParams));

        return (AttachmentNavigationHelper) makeRequestAndFillHelper(Request.GET,oLH,"GetDetailedAttachmentNavigation",functionBaseUrl,list,true,true,null);
    }

    /**
     * Description: Returns the attachment navigation for the industry.
     *
     * @param sIndustry
     * @return
     */
    public AttachmentNavigationHelper getAttachmentNavigation(String sIndustry) {
        AttachmentNavigationHelper oLH = new AttachmentNavigationHelper(Industry.GetEnumIndustryByString(sIndustry));
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        String method = "GetAttachmentNavigation";

        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment, Industry.GetEnumIndustryByString(sIndustry));
        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("sIndustry", sIndustry));

        return (AttachmentNavigationHelper) makeRequestAndFillHelper(Request.GET, oLH, method, functionBaseUrl, list, true, false, null);
    }

    public ReturnMessageHelper validateDealer(String sCRMID) {
        ReturnMessageHelper oLH = new ReturnMessageHelper();
        String method = "ValidateDealer";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment, eDefaultIndustry);
        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("sCRMID", sCRMID));

        return (ReturnMessageHelper) makeRequestAndFillHelper(Request.GET, oLH,
                method, functionBaseUrl, list, true, false, null);
    }

    public AppVersioningGetHelper GetAppVersionByID(short appVersionID) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        AppVersioningGetHelper oLH = new AppVersioningGetHelper();

        String sEndpoint = "applicationversion";
        String urlParams = "id=" + String.valueOf(appVersionID);

        // Format the params in proper API form with correct naming conventions and dynamic sizing
        String fullURL = URLHelper.getWebAPIPath("mobileapplication", sEndpoint, String.valueOf(appVersionID), eEnvironment);

        // Once the params are formatted correctly, generate the mobiletimestamp && mobiletos
        String sDate = RequestHelper.getCurrentUTCDate();

        // Generate the security string with mobiletimestamp && mobilestoken
        ParamList<RequestParam> authParams = RequestHelper.getWebAPIRequestParameters(sDate, RequestHelper.generateSecurityStringWithTimeStamp(Request.GET, sEndpoint.split("/")[0], "", urlParams, sDate));

        return (AppVersioningGetHelper) makeRequestAndFillHelper(Request.GET, oLH,
                sEndpoint, fullURL, null, true, false, authParams);
    }

    public AppVersioningSearchHelper GetAppVersionSearch() throws NoSuchAlgorithmException, UnsupportedEncodingException, JSONException {
        AppVersioningSearchHelper oLH = new AppVersioningSearchHelper(mContext);

        String sEndpoint = "applicationversion/search";

        // Format the params in proper API form with correct naming conventions and dynamic sizing
        String fullURL = URLHelper.getWebAPIPath("mobileapplication", sEndpoint, "", eEnvironment);

        // Once the params are formatted correctly, generate the mobiletimestamp && mobiletos
        String sDate = RequestHelper.getCurrentUTCDate();

        // Generate the security string with mobiletimestamp && mobilestoken
        ParamList<RequestParam> authParams = RequestHelper.getWebAPIRequestParameters(sDate, RequestHelper.generateSecurityStringWithTimeStamp(Request.POST, sEndpoint.split("/")[0], oLH.getJSONParams().toString(), "", sDate));

        return (AppVersioningSearchHelper) makeRequestAndFillHelper(Request.POST, oLH,
                sEndpoint, fullURL, null, true, false, authParams);

    }


    /**
     * Description: performs a quick find listing search
     * return: QuickFindHelper
     */
    public QuickFindHelper QuickFindSearch(String sCode) {
        QuickFindHelper oLH = new QuickFindHelper();
        String method = "QuickFindSearch";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String functionBaseUrl = URLHelper.getWebMethodPath(path, method, eEnvironment, Utils.GetCurrentIndustry(mContext));
        ParamList<RequestParam> list = new ParamList<>();
        list.add(new RequestParam("code", sCode));

        return (QuickFindHelper) makeRequestAndFillHelper(Request.GET, oLH,
                method, functionBaseUrl, list, true, false, null);
    }


    public int GetTrackingUserID(Industry eIndustry) {
        int tuid = UserUtils.GetUser(mContext).GetTrackingIDByIndustry(eIndustry);
        //if there is no trackingUserID for the user then generate one and return what that equals
        if (tuid == 0) {
            tuid = generateTrackingUserID(eIndustry);

        }
        //return it
        return tuid;


    }

    public int generateTrackingUserID(Industry eIndustry) {
        int tuid = 0; // failure always results in 0 ...

        ReturnMessageHelper rmh = new ReturnMessageHelper();
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";
        String method = "GenerateTrackingUserID";
        String baseurl = URLHelper.getWebMethodPath(path, method, this.eEnvironment, this.eDefaultIndustry);

        ParamList<RequestParam> params = new ParamList<>();
        params.add(new RequestParam("sPub", eIndustry.sFormalTitle));

        try {

            tuid = Integer.parseInt(new RequestHelper(this.eEnvironment, "", "", mContext).makeGETRequest(baseurl, true, params).replace("\n", ""));

        } catch (IOException e) {
            Log.d("JSONRequests", e.getMessage());
        } catch (JSONException e) {
            Log.d("JSONRequests", e.getMessage());
        } catch (NumberFormatException e) {
            Log.d("JSONRequests", e.getMessage());
        } catch (RequestHelper.BadHTTPRequestException e) {
            e.printStackTrace();
        }


        //set the tuid if it is valid
        if (tuid > 0) {
            UserUtils.GetUser(mContext).SetTrackingIDByIndustry(eIndustry, tuid);
            Log.d("JSONRequest", "GENERATETUID");
        }

        //return the tuid
        return tuid;
    }


    /**
     * Saves the message lead and fills the helper with the results.
     *
     * @return SendAMessageHelper
     */
    public SendAMessageHelper saveWebEquipmentMessageLead(SendAMessageHelper oSAM)
            throws IOException, NoSuchAlgorithmException, JSONException, RequestHelper.BadHTTPRequestException {

        RequestHelper oWebAPIHelper = new RequestHelper(this.eEnvironment, this.mContext.getPackageName().toString(), String.valueOf(14), mContext);
        ParamList<RequestParam> authParams;
        String sEndpoint = "lead/save";

        // Format the parameters in proper API form with correct naming conventions and dynamic sizing
        String fullURL = URLHelper.getExternalWebAPIPath("webequipmentmessage", sEndpoint, "", eEnvironment, true);

        String sDate = RequestHelper.getCurrentUTCDate();

        String sHttpRequestType = Request.POST.toString();

        String sEncoded = RequestHelper.generateSecurityStringWithTimeStamp(Request.POST, sEndpoint.split("/")[0], oSAM.getApiJson().toString(), "", sDate);
        // Generate the security string with mobiletimestamp && mobilestoken
        authParams = RequestHelper.getWebAPIRequestParameters(sDate, sEncoded);

        oSAM.fillModelWithEquipmentMessageResults(oWebAPIHelper.makeAuthorizedPOSTRequest(fullURL, oSAM.getApiJson(), true, authParams, sDate, sEncoded));
        return oSAM;
    }

    public CountryHelper getCountriesValues(CountryHelper oCH, ParamList<RequestParam> params) throws IOException, NoSuchAlgorithmException, JSONException, RequestHelper.BadHTTPRequestException {
        RequestHelper oWebAPIHelper = new RequestHelper(this.eEnvironment, this.mContext.getPackageName().toString(), String.valueOf(14), mContext);
        ParamList<RequestParam> authParams;
        String sEndpoint = "countries";

        // Format the parameters in proper API form with correct naming conventions and dynamic sizing

        String fullURL = URLHelper.getExternalWebAPIPath("global", sEndpoint + '/', "", eEnvironment, true);
        String sDate = RequestHelper.getCurrentUTCDate();
        String sHttpRequestType = Request.GET.toString();
        String fullParams = (params != null ? params.getParamString() : "");
        fullURL = fullURL + fullParams;
        String sEncoded = RequestHelper.generateSecurityStringWithTimeStamp(Request.GET, sEndpoint, "", params.getParamStringForHash(false), sDate);
        // Generate the security string with mobiletimestamp && mobilestoken
        authParams = RequestHelper.getWebAPIRequestParameters(sDate, sEncoded);

        oCH.fillCountriesValues(oWebAPIHelper.makeAuthorizedGETRequest(fullURL, true, authParams, sDate, sEncoded));
        return oCH;
    }

    public DetailsHelper searchCallStatsPhoneNumber(DetailsHelper oDH, JSONObject oParams) throws IOException, NoSuchAlgorithmException, JSONException, RequestHelper.BadHTTPRequestException {
        RequestHelper oWebAPIHelper = new RequestHelper(this.eEnvironment, this.mContext.getPackageName().toString(), String.valueOf(14), mContext);
        ParamList<RequestParam> authParams;
        // Format the parameters in proper API form with correct naming conventions and dynamic sizing
        String fullURL = URLHelper.getWebAPIPath("mobile", "phonenumber/search", "", eEnvironment);
        String sDate = RequestHelper.getCurrentUTCDate();
        String sEncoded = RequestHelper.generateSecurityStringWithTimeStamp(Request.POST, "phonenumber", oParams.toString(), "", sDate);
        // Generate the security string with mobiletimestamp && mobilestoken
        authParams = RequestHelper.getWebAPIRequestParameters(sDate, sEncoded);

        oDH.CallStatsPhoneNumberHelper.fillCallStatsPhoneNumberSearchResults(oWebAPIHelper.makeAuthorizedPOSTRequest(fullURL, oParams, true, authParams, sDate, sEncoded));
        return oDH;
    }

    public DetailsHelper getOneCallStatsPhoneNumber(DetailsHelper oDH, ParamList<RequestParam> params) throws IOException, NoSuchAlgorithmException, JSONException, RequestHelper.BadHTTPRequestException {

        RequestHelper oWebAPIHelper = new RequestHelper(this.eEnvironment, this.mContext.getPackageName().toString(), String.valueOf(14), mContext);
        ParamList<RequestParam> authParams;
        // Format the parameters in proper API form with correct naming conventions and dynamic sizing
        String fullURL = URLHelper.getWebAPIPath("mobile", "phonenumber/getone", "", eEnvironment);
        String sDate = RequestHelper.getCurrentUTCDate();
        String sHttpRequestType = Request.GET.toString();
        String fullParams = (params != null ? params.getParamString() : "");
        fullURL = fullURL + fullParams;
        String sEncoded = RequestHelper.generateSecurityStringWithTimeStamp(Request.GET, "phonenumber", params.toString(), "", sDate);
        // Generate the security string with mobiletimestamp && mobilestoken
        authParams = RequestHelper.getWebAPIRequestParameters(sDate, sEncoded);

        oDH.CallStatsPhoneNumberHelper.fillCallStatsPhoneNumberGetOneResults(oWebAPIHelper.makeAuthorizedGETRequest(fullURL, true, authParams, sDate, sEncoded));
        return oDH;

    }

    public String getCustomTargetingKeys(JSONObject postParams, String sDomainName, String sParams) throws IOException, NoSuchAlgorithmException, JSONException, RequestHelper.BadHTTPRequestException {
        RequestHelper oWebAPIHelper = new RequestHelper(this.eEnvironment, this.mContext.getPackageName().toString(), String.valueOf(14), mContext);

        ParamList<RequestParam> authParams;
        String getParams = "?domain=" + RequestHelper.encode(sDomainName);

        String sEndpoint = "customtargetingkey";

        sParams = "domain=" + sDomainName;
        String sDate = RequestHelper.getCurrentUTC_USDate();

        String fullURL = URLHelper.getWebAPIPath("doubleclick", sEndpoint, getParams, eEnvironment);
        String sEncodeHashString = RequestHelper.generateSecurityStringWithTimeStamp(Request.GET, sEndpoint, postParams.toString(), sParams, sDate);
        // Generate the security string with mobiletimestamp && mobilestoken
        authParams = RequestHelper.getWebAPIRequestParameters(sDate, sEncodeHashString);

        return oWebAPIHelper.makeAuthorizedGETRequest(fullURL, false, authParams, sDate, sEncodeHashString);

    }

    public DoubleClickHelper getAdUnit(DoubleClickHelper oDCH, ParamList<RequestParam> params) throws IOException, NoSuchAlgorithmException, JSONException, RequestHelper.BadHTTPRequestException {
        RequestHelper oWebAPIHelper = new RequestHelper(this.eEnvironment, this.mContext.getPackageName().toString(), String.valueOf(14), mContext);
        ParamList<RequestParam> authParams;

        String fullParams = (params != null ? params.getParamString() : "");

        String sEndpoint = "AdUnit/GetAdUnit";
        String sDate = RequestHelper.getCurrentUTC_USDate();
        String fullURL = URLHelper.getWebAPIPath("doubleclick", sEndpoint, "", eEnvironment);
        fullURL = fullURL + fullParams;

        String sHashValue = "adGroup=" + oDCH.dblClickAdSettings.getAdGroup().toString() + ",adSiteID=" + oDCH.dblClickAdSettings.getSiteID() + ",categoryID=" + oDCH.dblClickAdSettings.getCategoryID();
        sHashValue = sHashValue + ",eBaseCategory=" + oDCH.dblClickAdSettings.geteBaseCategory() + ",domainName=" + oDCH.dblClickAdSettings.getSiteDomain();

        String sEncodeHashString = RequestHelper.generateSecurityStringWithTimeStamp(Request.GET, "AdUnit", params.getParamStringForHash(false), sHashValue, sDate);

        // Generate the security string with mobiletimestamp && mobilestoken
        authParams = RequestHelper.getWebAPIRequestParameters(sDate, sEncodeHashString);

        oDCH.fillDoubleClickAdUnitResults(oWebAPIHelper.makeAuthorizedGETRequest(fullURL, true, authParams, sDate, sEncodeHashString));
        return oDCH;
    }

    /**
     * Description: Returns the domain ID for the industry, or an empty string if the request fails.
     */
    public String getDomainID(String sIndustry) {
        String sID = "";
        RequestHelper oRH = new RequestHelper(eEnvironment, this.mContext.getPackageName().toString(), String.valueOf(14), mContext);
        String method = "GetDomainID";
        String path = "/listingsservicesecure/ListingsAPI_1_0.svc/rest";

        String base = URLHelper.getWebMethodPath(path, method, eEnvironment, Industry.GetEnumIndustryByString(sIndustry));
        ParamList<RequestParam> list = new ParamList<>();

        try {
            sID = oRH.makeGETRequest(base, false, list);
        } catch (JSONException e) {
        } catch (IOException e) {
        } catch (RequestHelper.BadHTTPRequestException e) {
        }

        return sID;
    }

    public UniversalLink validateUniversalLink(UniversalLink oUF, JSONObject jsonParams) throws IOException, NoSuchAlgorithmException, JSONException, RequestHelper.BadHTTPRequestException {
        RequestHelper oWebAPIHelper = new RequestHelper(this.eEnvironment, this.mContext.getPackageName().toString(), String.valueOf(14), mContext);
        ParamList<RequestParam> authParams;

        String sEndpoint = "universallink/validate";

        // Format the parameters in proper API form with correct naming conventions and dynamic sizing
        String fullURL = URLHelper.getWebAPIPath("mobile", sEndpoint, "", eEnvironment);

        String sDate = RequestHelper.getCurrentUTCDate();

        String sHttpRequestType = Request.POST.toString();

        String sEncoded = RequestHelper.generateSecurityStringWithTimeStamp(Request.POST, sEndpoint.split("/")[0], jsonParams.toString(), "", sDate);

        authParams = RequestHelper.getWebAPIRequestParameters(sDate, sEncoded);

        oUF.fillOutputFromAPI(oWebAPIHelper.makeAuthorizedPOSTRequest(fullURL, jsonParams, true, authParams, sDate, sEncoded));
        return oUF;
    }

    /**
     * Returns the controller name used as the first part of the path.
     *
     * @param sRegionName The name of the selected region (unused).
     * @return The first part of the path that is sent to the API.
     */
    private String getIndustryFromSelectedRegion(String sRegionName) {
        String sInd = "Controller";
        return sInd;
    }

}
