/*
 * Turns a listing-detail JSON response into one Detail object, held in the oDetail field, by
 * overriding the hooks of JSONHelperWrapper. extractJSONObject picks the record out of the raw
 * text, and setUp copies scalar fields with getters that need each key to be present. setUp then
 * hands each array to a private parser that builds and returns a list. Several parsers also write
 * straight into oDetail: video thumbnails and the has-videos flag, serial number, general info,
 * description and tax data. So oDetail is shared state that is filled by side effect as well as by
 * the returned lists.
 */
package tallenix.material.template.dealer.app.helpers;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.Detail;
import tallenix.material.template.dealer.app.classes.Details;
import tallenix.material.template.dealer.app.classes.Tax;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.classes.Video;
import tallenix.material.template.dealer.app.classes.cWidget;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM.MMMCategoryGroupSpecs;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM.MMMCategorySpec;

public class DetailsHelper extends JSONHelperWrapper implements Serializable
{
	
	private static final long serialVersionUID = 1L;

	/**
	 * JSON key names read from or checked in the response; SCATEGORYID and CATEGORYID hold the
	 * same key text.
	 */
	public static String RESULT = "lstResult";
	public static String ID = "sId";
	public static String S_ID = "sID";
	public static String S_HLSURL = "sHLSURL";
	public static String S_MP4URL = "sMP4URL";
	public static String S_SSURL = "sSSURL";
	public static String S_THUMB = "sThumb";

	public static String LISTINGID = "nListingID";
	public static String YEAR = "nYear";
	public static String YEARFROM = "sYearFrom";
	public static String YEARTO = "sYearTo";
	public static String MANUFACTURER = "sManufacturer";
	public static String MODEL = "sModel";
	public static String PRICE = "sPrice";
	public static String PRICETYPE = "sPriceType";
	public static String OFINTEREST = "bOfInterest";
	public static String CONTACTCRMID = "nContactCRMID";
	public static String Lease = "sLease";
	public static String LeaseDuration = "sLeaseDuration";
	public static String LeaseFrequency = "sLeaseFrequency"; 
	public static String LeasePriceMin = "sLeasePriceMin";
	public static String LeasePriceMax = "sLeasePriceMax";
	public static String LeaseDownPayment = "sLeaseDownPayment";
	
	public static String DailyMin = "sDailyMin";	
	public static String WeeklyMin = "sWeeklyMin";	
	public static String MonthlyMin = "sMonthlyMin";	
	public static String RatePerMileMin = "sRatePerMileMin";	
	public static String RatePerAcreMin = "sRatePerAcreMin";	
	public static String EngineHourlyRateMin = "sEngineHourlyRateMin";
	
	public static String DailyMax = "sDailyMax";	
	public static String WeeklyMax = "sWeeklyMax";	
	public static String MonthlyMax = "sMonthlyMax";	
	public static String RatePerMileMax = "sRatePerMileMax";	
	public static String RatePerAcreMax = "sRatePerAcreMax";	
	public static String EngineHourlyRateMax = "sEngineHourlyRateMax";	
	
	public static String EVENTBEGINDATE = "sEventBeginDate";
	public static String EVENTENDDATE = "sEventEndDate";	
	public static String AUCTIONTIME = "bAuctionTime";
	public static String BIDCALLER = "bBidCaller";
	public static String BUYNOWURL = "sBuyNowURL";

	public static String CATEGORYID = "sCategoryID";
	public static String CATEGORYNAME = "sCategoryName";
	public static String BASECATEGORYNAME = "sBaseCategoryName";
	public static String INDUSTRY = "sIndustry";
	public static String SCATEGORYID = "sCategoryID";
	public static String SBASECATEGORYID = "sBaseCategoryID";
	public static String NCATEGORYID = "nCategoryID";
	public static String BASECATEGORYID = "nBaseCategoryID";

	public static String STATE = "sState";
	public static String STATEPROVINCE = "sStateProvince";
	public static String ZIP = "nZip";
	public static String COUNTRY = "sCountry";
	public static String LATITUDE = "sLatitude";
	public static String LONGITUDE = "sLongitude";
	public static String CITY = "sCity";

	public static String LISTINGADDRESS1 = "sListingAddress1";
	public static String LISTINGADDRESS2 = "sListingAddress2";
	public static String LISTINGADDRESS3 = "sListingAddress3";
	public static String LISTINGCITY = "sListingCity";
	public static String LISTINGSTATE = "sListingState";
	public static String LISTINGZIP = "sListingZip";
	public static String LISTINGCOUNTRY = "sListingCountry";

	public static String MAINPHOTOURL = "sMainPhotoURL";
	public static String SHOWSAM = "bShowSAM";
	public static String RETAILSENDAMESSAGEGROUPID = "nRetailSendAMessageGroupID";
	public static String PRIMARYCONTACTID = "nPrimaryContactId";
 
	
	public static String DEALERNAME = "sDealerName";
	public static String PHONE = "sPhone";
	public static String EMAIL = "sEmail";
	public static String WEBSITE = "sWebsite";
	
	public static String PICTURESTHUMBARRAY = "arPicturesThumb";
	public static String PICTURE = "sPicture";
	
	public static String PICTURESARRAY = "arPictures";
	
	
	public static String AR_VIDEOS = "arVideos"; 
	public static String DETAILNAME = "sDetailName"; 
	public static String DETAILVALUE = "sDetailValue";
		
	/**
	 * Lower-case detail names that getMoreDetails compares case-insensitively against each
	 * sDetailName to lift special values into oDetail.
	 */
	public static String GENERALINFO = "generalinfo";
	public static String SERIALNUMBER = "serial number";
	public static String DESCRIPTION = "description";
	
	public static String MODELGROUP = "sModelGroup";
	
	public static String MOREDETAILSARRAY = "arMoreDetails";
	public static String DESCRIPTIONSPECSARRAY = "arDescriptionSpecs";

	public static String TRANSLATEDDETAILNAME = "sTranslatedDetailName";
	
	public static String MASTERSPECIFICATIONS = "MasterSpecifications";
	public static String CATEGORYGROUPSPECS = "CategoryGroupSpecs";
	
	public static String AUCTIONTYPE = "sAuctionType";
	public static String EVENTTYPE = "sEventType";
	public static String ISATTACHMENT = "bIsAttachment";	

	//tax info
	private static final String LS_ACTIVE_TAXES = "lsActiveTaxes";
	private static final String S_PRICE_AFTER_TAX = "sPriceAfterTax";
	private static final String DBL_TAX_RATE = "dblTaxRate";
	private static final String S_TAX_TYPE = "sTaxType";
	
	/**
	 * Text compared case-insensitively with an array's string form in getPictures and
	 * getThumbnails to treat a null array as empty.
	 */
	public static String NULL = "null";
	public CallStatsPhoneNumberHelper CallStatsPhoneNumberHelper = new CallStatsPhoneNumberHelper();
	/**
	 * Used by getListingLocationData for the seven listing-address keys, which are read through
	 * getValidJSONString instead of the getters that require the key.
	 */
	JSONHelper jsonHelper = new JSONHelper();
	
	/**
	 * The single result object; setUp and the private parsers all write into this same instance,
	 * so a second setUp on one helper overwrites most fields but appends to VideosThumb.
	 */
	public Detail oDetail = new Detail();

	@Override
	public JSONObject extractJSONObject(String szJSON) throws JSONException
	{
		// The response is a top-level JSON array whose first element is the listing; an empty
		// array or text that is not an array makes this throw JSONException.
		return new JSONArray(szJSON).getJSONObject(0);
	}

	@Override
	public void determineSuccessOnData(int p) throws JSONException
	{
		// The page parameter p is ignored; success simply mirrors the inherited setup flag, and
		// the message is cleared.
		this.bSuccess = bSetUpSuccessfully;
		this.sMessage = "";
	}

	@Override
	public void setUp(JSONObject jsonResult) throws JSONException
	{
 			// getInt, getString and getBoolean throw JSONException when a key is absent, so every
 			// key read this way is required and one missing key aborts the whole setUp.
 			oDetail.setListingID(jsonResult.getInt(LISTINGID));
			oDetail.setYear(jsonResult.getInt(YEAR));
			oDetail.setManufacturer(jsonResult.getString(MANUFACTURER));
			oDetail.setModel(jsonResult.getString(MODEL));
			
			oDetail.setDealerName(jsonResult.getString(DEALERNAME));
			oDetail.setCity(jsonResult.getString(CITY));
			oDetail.setState(jsonResult.getString(STATEPROVINCE));
			// The zip key starts with "n", but its value is stored as text through getString.
			oDetail.Zip = jsonResult.getString(ZIP);
			oDetail.setCountry(jsonResult.getString(COUNTRY));
			oDetail.setLongitude(jsonResult.getString(LONGITUDE));
			oDetail.setLatitude(jsonResult.getString(LATITUDE));
			
			oDetail.setPrice(jsonResult.getString(PRICE));
			oDetail.PriceType = jsonResult.getString(PRICETYPE);
		
			oDetail.bOfInterest = jsonResult.getBoolean(OFINTEREST);
			oDetail.bShowSAM = jsonResult.getBoolean(SHOWSAM);
			oDetail.RetailSendAMessageGroupID = jsonResult.getInt(RETAILSENDAMESSAGEGROUPID);
			oDetail.nPrimaryContactId = jsonResult.getInt(PRIMARYCONTACTID);
			
			oDetail.setLeaseFrequency(jsonResult.getString(LeaseFrequency));
			oDetail.setLeasePriceMin(jsonResult.getString(LeasePriceMin));
			oDetail.setLeasePriceMax(jsonResult.getString(LeasePriceMax));
			oDetail.setLeaseDownPayment(jsonResult.getString(LeaseDownPayment));
			oDetail.setLeaseDuration(jsonResult.getString(LeaseDuration));
			oDetail.setLease(jsonResult.getString(Lease));
			
			oDetail.setDailyMin(jsonResult.getString(DailyMin));
			oDetail.setWeeklyMin(jsonResult.getString(WeeklyMin));
			oDetail.setMonthlyMin(jsonResult.getString(MonthlyMin));
			oDetail.setRatePerMileMin(jsonResult.getString(RatePerMileMin));
			oDetail.setRatePerAcreMin(jsonResult.getString(RatePerAcreMin));
			oDetail.setEngineHourlyRateMin(jsonResult.getString(EngineHourlyRateMin));
			
			
			oDetail.setDailyMax(jsonResult.getString(DailyMax));
			oDetail.setWeeklyMax(jsonResult.getString(WeeklyMax));
			oDetail.setMonthlyMax(jsonResult.getString(MonthlyMax));
			oDetail.setRatePerMileMax(jsonResult.getString(RatePerMileMax));
			oDetail.setRatePerAcreMax(jsonResult.getString(RatePerAcreMax));
			oDetail.setEngineHourlyRateMax(jsonResult.getString(EngineHourlyRateMax));
	
		
			oDetail.contactCRMID = jsonResult.getInt(CONTACTCRMID);
			
			oDetail.baseCategoryID = jsonResult.getInt(BASECATEGORYID);
			oDetail.categoryID = jsonResult.getInt(NCATEGORYID);
			
			
			
			// Pictures and thumbnails are read before the tax data and contact fields. An error in
			// either array therefore stops setUp before the later fields are set.
			ArrayList<String> arPictures = getPictures(jsonResult);
			oDetail.Pictures = arPictures;
 
			ArrayList<String> arPicturesThumb = getThumbnails(jsonResult);
			oDetail.PicturesThumb = arPicturesThumb;
			
			//Set tax data, if available
			setTaxData(jsonResult);
			
		
			oDetail.Phone = jsonResult.getString(PHONE);
			oDetail.Email = jsonResult.getString(EMAIL);
			oDetail.Website = jsonResult.getString(WEBSITE);
  
			// Checked here and again inside getVideos. isNull is also true when the key is absent,
			// so a missing or null video array leaves oVideos untouched.
			if ( !jsonResult.isNull(AR_VIDEOS) )
			{
				ArrayList<Video> arVideos = getVideos(jsonResult);
				oDetail.oVideos = arVideos;
			}

			if ( !jsonResult.isNull("arWidgets") )
			{
				// The widget array is serialized back to text because cWidget.getWidgetsList takes
				// a JSON string.
				JSONArray arArray = jsonResult.getJSONArray("arWidgets");
				ArrayList<cWidget> arWidgets = cWidget.getWidgetsList(arArray.toString());
				oDetail.setWidgets(arWidgets);
			}

			// getMoreDetails must run for SerialNumber, GeneralInfo and Description to be filled,
			// since it sets them as a side effect while building the list.
			ArrayList<Details> arMoreDetails = getMoreDetails(jsonResult);
			oDetail.MoreDetails = arMoreDetails;

			ArrayList<Details> arDescriptionSpecs = getDescriptionSpecs(jsonResult);
			oDetail.DescriptionSpecs = arDescriptionSpecs;
			
			ArrayList<Details> arMasterSpecs = getMasterSpecs(jsonResult);
			oDetail.MasterSpecifications = arMasterSpecs;
			
			ArrayList<MMMCategoryGroupSpecs> arCatGroupSpecs = getCategoryGroupSpecs(jsonResult);
			oDetail.CategoryGroupSpecs = arCatGroupSpecs;
			
			
			oDetail.BeginDate = jsonResult.getString(EVENTBEGINDATE);
			oDetail.EndDate = jsonResult.getString(EVENTENDDATE);
			oDetail.bAuctionTime = jsonResult.getBoolean(AUCTIONTIME);
			oDetail.bBidCaller = jsonResult.getBoolean(BIDCALLER);
			oDetail.BuyNowURL = jsonResult.getString(BUYNOWURL);
		
			// Runs last, after every required key has been read, so the listing address is set
			// only if everything above succeeded.
			getListingLocationData(oDetail, jsonResult);
	} 
	
	/**
	 * Copies the listing-specific address fields, kept apart from the dealer City/State/Zip set in
	 * setUp, onto the given Detail rather than onto oDetail.
	 */
	public void getListingLocationData(Detail detail, JSONObject jsonResults) throws JSONException {
		detail.setListingCity(jsonHelper.getValidJSONString(jsonResults, LISTINGCITY));
		detail.setListingZip(jsonHelper.getValidJSONString(jsonResults, LISTINGZIP));
		detail.setListingState(jsonHelper.getValidJSONString(jsonResults, LISTINGSTATE));
		detail.setListingCountry(jsonHelper.getValidJSONString(jsonResults, LISTINGCOUNTRY));
		detail.setListingAddress1(jsonHelper.getValidJSONString(jsonResults, LISTINGADDRESS1));
		detail.setListingAddress2(jsonHelper.getValidJSONString(jsonResults, LISTINGADDRESS2));
		detail.setListingAddress3(jsonHelper.getValidJSONString(jsonResults, LISTINGADDRESS3));
	}

	private ArrayList<String> getThumbnails(JSONObject jsonObj) throws JSONException
	{
		ArrayList<String> arItems = new ArrayList<String>();
		// getString throws when the key is absent, so the thumbnail key must exist. A value whose
		// text equals "null" in any letter case yields an empty list. Each array element must be
		// an object with an sPicture string.
		if ( jsonObj.getString(PICTURESTHUMBARRAY) != null && !jsonObj.getString(PICTURESTHUMBARRAY).equalsIgnoreCase(NULL) )
		{
			JSONArray JSONArray = jsonObj.getJSONArray(PICTURESTHUMBARRAY);

			for ( int i = 0 ; i < JSONArray.length() ; i++ )
			{
				JSONObject oThumbnails = JSONArray.getJSONObject(i);
				
				arItems.add(oThumbnails.getString(PICTURE));
			}
		}
		return arItems;
	}

	private ArrayList<String> getPictures(JSONObject jsonObj) throws JSONException
	{
		ArrayList<String> arItems = new ArrayList<String>();
		// Same rule as for thumbnails: the key must exist, and a "null" text value gives an empty
		// list. Otherwise each element's sPicture is collected in array order.
		if ( jsonObj.getString(PICTURESARRAY) != null && !jsonObj.getString(PICTURESARRAY).equalsIgnoreCase(NULL) )
		{
			JSONArray JSONArray = jsonObj.getJSONArray(PICTURESARRAY);

			for ( int i = 0 ; i < JSONArray.length() ; i++ )
			{
				JSONObject oPicture = JSONArray.getJSONObject(i);
				
				arItems.add(oPicture.getString(PICTURE));
			}
		}
		return arItems;
	}

	/**
	 * Each element must carry all five video keys, or the whole parse throws. Besides returning
	 * the list, every thumbnail URL is appended to oDetail.VideosThumb, which is not reset first.
	 */
	private ArrayList<Video> getVideos(JSONObject jsonObj) throws JSONException
	{

		ArrayList<Video> arVideo = new ArrayList<Video>();
		if ( jsonObj.has(AR_VIDEOS) && !jsonObj.isNull(AR_VIDEOS) )
		{
			JSONArray JSONArray = jsonObj.getJSONArray(AR_VIDEOS);
			
			for (int i = 0; i < JSONArray.length(); i++)
			{
				JSONObject oVideos = JSONArray.getJSONObject(i);
				
				Video oRec = new Video();
				oRec.sID = oVideos.getString(S_ID);
				oRec.sHLSURL = oVideos.getString(S_HLSURL);
				oRec.sMP4URL = oVideos.getString(S_MP4URL);
				oRec.sSSURL = oVideos.getString(S_SSURL);
				oRec.sThumb = oVideos.getString(S_THUMB);	
				
				arVideo.add(oRec);
				oDetail.VideosThumb.add(oRec.sThumb);
				
				// Set while handling the first element, so bHasVideos becomes true exactly when
				// the array has at least one entry; an empty array leaves the flag unchanged.
				if(i==0)
				{
					oDetail.bHasVideos = true;
				}	
			}
		}
		return arVideo;
	}
	
	
	/**
	 * Builds plain name/value pairs in array order with no trimming and no special-name handling;
	 * an absent or null key yields an empty list.
	 */
	private ArrayList<Details> getDescriptionSpecs(JSONObject jsonObj) throws JSONException
	{

		ArrayList<Details> arItems = new ArrayList<Details>();
		if ( jsonObj.has(DESCRIPTIONSPECSARRAY) && !jsonObj.isNull(DESCRIPTIONSPECSARRAY) )
		{
			JSONArray JSONArray = jsonObj.getJSONArray(DESCRIPTIONSPECSARRAY);

			for ( int i = 0 ; i < JSONArray.length() ; i++ )
			{
				JSONObject oDesc = JSONArray.getJSONObject(i);
				
				Details oRec = new Details();
				oRec.DetailName = oDesc.getString(DETAILNAME);
				oRec.DetailValue = oDesc.getString(DETAILVALUE);					
				
				arItems.add(oRec);
			}
		} 
		return arItems;
	}
	
	
	/**
	 * Collects name/value pairs like getDescriptionSpecs, and also copies three specially named
	 * details into oDetail.
	 */
	private ArrayList<Details> getMoreDetails(JSONObject jsonObj) throws JSONException
	{
		ArrayList<Details> arItems = new ArrayList<Details>();
		if ( jsonObj.has(MOREDETAILSARRAY) && !jsonObj.isNull(MOREDETAILSARRAY) ) 
		{
			JSONArray JSONArray = jsonObj.getJSONArray(MOREDETAILSARRAY);

			for ( int i = 0 ; i < JSONArray.length() ; i++ )
			{
				JSONObject oMoreDetails = JSONArray.getJSONObject(i);
				
				Details oRec = new Details();
				oRec.DetailName = oMoreDetails.getString(DETAILNAME);
				oRec.DetailValue = oMoreDetails.getString(DETAILVALUE);					
				
				arItems.add(oRec);
				
				// Names match in any case, and the value is copied only when
				// Validation.isValidString accepts it. A later matching entry overwrites an
				// earlier one. For example, "Serial Number"="A1" followed by "serial number"="B2"
				// leaves SerialNumber as "B2".
				if ( oRec.DetailName.equalsIgnoreCase(SERIALNUMBER) && Validation.isValidString(oRec.DetailValue))
	            {
	            	oDetail.SerialNumber = oRec.DetailValue;
	            }
	            
				if ( oRec.DetailName.equalsIgnoreCase(GENERALINFO) && Validation.isValidString(oRec.DetailValue))
	            {
	            	oDetail.GeneralInfo = oRec.DetailValue;
	            }
	            
	            if ( oRec.DetailName.equalsIgnoreCase(DESCRIPTION) && Validation.isValidString(oRec.DetailValue))
	            {
	            	oDetail.Description = oRec.DetailValue;
	            }
			}
		}
		return arItems;
	}
	
	
	/**
	 * The literal keys used here equal DETAILNAME, DETAILVALUE and TRANSLATEDDETAILNAME. Unlike
	 * the other detail lists, this one also keeps a translated name.
	 */
	private ArrayList<Details> getMasterSpecs(JSONObject jsonObj) throws JSONException
	{		
		ArrayList<Details> arItems = new ArrayList<Details>();
		if ( jsonObj.has(MASTERSPECIFICATIONS) && !jsonObj.isNull(MASTERSPECIFICATIONS) ) 
		{
			JSONArray JSONArray = jsonObj.getJSONArray(MASTERSPECIFICATIONS);

			for ( int i = 0 ; i < JSONArray.length() ; i++ )
			{
				JSONObject oDetails = JSONArray.getJSONObject(i);
				
				Details oRec = new Details();
				oRec.DetailName = oDetails.getString("sDetailName");
				oRec.DetailValue = oDetails.getString("sDetailValue");
				// Only the value is trimmed, so " 250 hp " is stored as "250 hp" while names keep
				// any surrounding spaces.
				oRec.DetailValue = oRec.DetailValue.trim();
				oRec.TranslatedDetailName = oDetails.getString("sTranslatedDetailName");
				
				arItems.add(oRec);
			}
		}
		return arItems;
	}
	
	/**
	 * Each group is parsed inside its own try block, so a bad group is dropped and the rest are
	 * kept. For example, with three groups where the second lacks "Specs", two groups are
	 * returned. A group is added only after all its specs parse, so no partly built group appears.
	 */
	private ArrayList<MMMCategoryGroupSpecs> getCategoryGroupSpecs(JSONObject jsonObj) throws JSONException
	{
		ArrayList<MMMCategoryGroupSpecs> arItems = new ArrayList<MMMCategoryGroupSpecs>();
		if ( jsonObj.has(CATEGORYGROUPSPECS) && !jsonObj.isNull(CATEGORYGROUPSPECS) ) 
		{
			JSONArray JSONArray = jsonObj.getJSONArray(CATEGORYGROUPSPECS);
 
			for ( int i = 0 ; i < JSONArray.length() ; i++ )
			{
				try
				{
					JSONObject oGroup = JSONArray.getJSONObject(i);
					
					MMMCategoryGroupSpecs oRec = new MMMCategoryGroupSpecs();
					// The group's CategoryID is read as an int, while each spec's CategoryID below
					// is read as a string.
					oRec.CategoryID = oGroup.getInt("CategoryID");
					oRec.GroupName = oGroup.getString("GroupName");
					oRec.GroupType = oGroup.getString("GroupType");
					oRec.SpecGroupID = oGroup.getInt("SpecGroupID");
					
					// isNull is true for both a missing key and a JSON null, so either case leaves
					// GroupSortID at whatever MMMCategoryGroupSpecs starts it with.
					if(!oGroup.isNull("GroupSortID"))
					{
						oRec.GroupSortID = oGroup.getInt("GroupSortID");
					}
					
					JSONArray oSpecs = oGroup.getJSONArray("Specs");
					
					for ( int z = 0 ; z < oSpecs.length() ; z++ )
					{
						MMMCategorySpec oSpec = new MMMCategorySpec();
						
						JSONObject oCatSpec = oSpecs.getJSONObject(z);
						
						oSpec.CategoryID = oCatSpec.getString("CategoryID");
						oSpec.SpecField = oCatSpec.getString("SpecField");
						
						oRec.Specs.add(oSpec);
					}
					
					arItems.add(oRec);
					
					
				}
				catch (JSONException oJE)
				{
					// a malformed group is skipped
				}
				
			}
		}
		return arItems;
	}
	
	/**
	 * Every tax entry needs a numeric dblTaxRate and an sTaxType, or the exception ends setUp.
	 * sPriceAfterTax is optional: when it is missing or null, an empty string is passed.
	 */
	private void setTaxData(JSONObject aJSON) throws JSONException
    {
        boolean hasTaxData = aJSON.has(LS_ACTIVE_TAXES) && !aJSON.isNull(LS_ACTIVE_TAXES);
        if(hasTaxData)
        {
            ArrayList<Tax> taxes = new ArrayList<Tax>();
            JSONArray taxArray = aJSON.getJSONArray(LS_ACTIVE_TAXES);
            for(int i = 0; i < taxArray.length(); i++)
            {
                JSONObject obj = taxArray.getJSONObject(i);
                Tax aTax = new Tax(obj.getDouble(DBL_TAX_RATE), obj.getString(S_TAX_TYPE));
                taxes.add(aTax);
            }

            String priceAfterTax = "";

            //Grab sPriceAfterTax if it isn't null
            if(!aJSON.isNull(S_PRICE_AFTER_TAX))
            {
                priceAfterTax = aJSON.getString(S_PRICE_AFTER_TAX);
            }

            //Set the data
            if(taxes.size() > 0)
            {
                // An empty tax array builds no Tax objects, and oDetail is then left without tax
                // data even if a price after tax was sent.
                oDetail.setTaxData(taxes, priceAfterTax);
            }
            
            
        }
    }
	
	@Override
    public boolean bMissingRequiredDataInOrderToBuildObjects()
    {
        // True when oDetail has no listing type, or when its event type fails
        // Validation.isValidString. Neither value is assigned by the setUp code here, so they must
        // come from Detail itself.
        return oDetail.eListingType == null || !Validation.isValidString(oDetail.getEventType());
    }
}
