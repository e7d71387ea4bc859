/*
 * Turns a listings search response into a list of Listing objects plus paging totals.
 * extractJSONObject parses the whole response as one object, and setUp maps each element of its
 * "lstResult" array into a Listing. sIndustry, sEventType and eListingType must be set beforehand,
 * because setUp copies them into every listing. bMissingRequiredDataInOrderToBuildObjects reports
 * when any of them is unset. handleErrorType then recomputes bSuccess so that an HTTP 200 reply
 * with zero listings can still count as success.
 */
package tallenix.material.template.dealer.app.helpers;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.classes.cWidget;
import tallenix.material.template.dealer.app.enums.ErrorType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListingType;

public class ListingsHelper extends JSONHelperWrapper implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Compared against nTotalListings in handleErrorType, which is the count setUp read from the
	 * response.
	 */
	private static final int NO_LISTINGS = 0;
	
	////////////////////////////////public fields ///////////////////////////////
	public ArrayList<Listing>		lListings;
	/**
	 * bMoreRecords, nTotalListings and nTotalPages are filled from the top level of the response
	 * in setUp, not from the listing elements.
	 */
	public boolean					bMoreRecords;
	public int 				nTotalListings, nTotalPages;
	/**
	 * Used as the fallback type for any listing whose own "sListingType" value fails
	 * Validation.isValidString.
	 */
	public ListingType 				eListingType;
	public String					sIndustry, sEventType;
	
	private static final int _10001 = 10001;

	//JSON TAGS
	public static String DEALERNAME = "sDealerName";
	/**
	 * The lease and rate keys below are read with JSONObject.getString directly, so each one must
	 * be present on every listing element, or setUp throws.
	 */
	public static String EngineHourlyRateMax = "sEngineHourlyRateMax";
	public static String EngineHourlyRateMin = "sEngineHourlyRateMin";
	public static String MonthlyMax          = "sMonthlyMax";
	public static String LATITUDE   = "sLatitude";
	public static String LISTINGTYPE = "sListingType";
	public static String LONGITUDE  = "sLongitude";
	public static String Lease       = "sLease";
	public static String LeaseDownPayment  = "sLeaseDownPayment";
	public static String LeaseDuration  = "sLeaseDuration";
	public static String LeaseFrequency  = "sLeaseFrequency";
	
	public static String LeasePriceMin = "sLeasePriceMin";
	public static String LeasePriceMax = "sLeasePriceMax";
	public static String DailyMin         = "sDailyMin";
	public static String WeeklyMin         = "sWeeklyMin";
	public static String MonthlyMin         = "sMonthlyMin";
	public static String RatePerMileMin         = "sRatePerMileMin";
	public static String RatePerAcreMin         = "sRatePerAcreMin";
	public static String DailyMax         = "sDailyMax";
	public static String WeeklyMax         = "sWeeklyMax";
	public static String RatePerMileMax         = "sRatePerMileMax";
	public static String RatePerAcreMax         = "sRatePerAcreMax";
	
	public static String B_CERTIFIED     = "bIsCertified";
	public static String B_FEATURED      = "bFeatured";
	public static String B_ON_WATCH_LIST = "bOnWatchList";
	public static String MODEL       = "sModel";
	public static String MAINPHOTOURL       = "sMainPhotoURL";   
	public static String CATEGORYID = "sCategoryID";
	public static String LISTINGID = "nListingID";
	public static String YEAR = "nYear";
	/**
	 * Matched against a lowercased sMessage, so it must stay lowercase; INVALID_DEALER follows the
	 * same rule.
	 */
	public static String NORESULTS = "no results";
	
	public static String CITY = "sCity";
	public static String STATE = "sState";
	public static String COUNTRY = "sCountry";
	public static String PRICE = "sPrice";
	
	public static String RESULT = "lstResult";
	public static String MORERECORDS = "bMoreRecords";
	public static String TOTALPAGES = "nTotalPages";
	public static String TOTALLISTINGS = "nTotalListings";
	public static String MANUFACTURER = "sManufacturer";
	/**
	 * Matched against sMessage without lowercasing, comma included.
	 */
	public static String TEN_THOUSAND = "10,000";
	public static String MODELGROUP = "sModelGroup";
	public static String INVALID_DEALER = "invalid dealer";
	
	@Override
	public void handleErrorType(ErrorHelper helper, ErrorType type, String message, Exception e, int code, String sUrlCalled, String code_detail)
	{
		// After the base handler runs, bSuccess is overwritten. It becomes true only when the code
		// is 200, nTotalListings is 0, the type is not LOGIC, and the message is either not a
		// valid string or contains "no results" or "invalid dealer" after lowercasing. For
		// example, code 200, zero listings and "No Results Found" gives success, while code 500
		// with the same message gives failure.
		super.handleErrorType(helper, type, message, e, code, sUrlCalled, code_detail);
		//anytime listings 0 is reported, the api returned no data and as a result we should report it as success...other than when this happens during validation
		bSuccess = ((code == 200) && (nTotalListings == NO_LISTINGS) && ((!Validation.isValidString(sMessage)) || (sMessage.toLowerCase().contains(NORESULTS) || sMessage.toLowerCase().contains(INVALID_DEALER))) && (type != ErrorType.LOGIC)) ? true : false;
		// Runs last, so a message containing "10,000" forces failure and replaces the text even
		// when the check above set success; the null check guards the contains call.
		if(sMessage != null && sMessage.contains(TEN_THOUSAND))
		{
			bSuccess = false;
			sMessage = "This search will bring up more than 10000 listings. Please narrow down your search.";
		}
	}
	/**
	 * Starts out successful with an empty, non-null lListings, so callers can read the list before
	 * any response arrives.
	 */
	public ListingsHelper()
	{
		super();
		bSuccess = true;
		lListings = new ArrayList<Listing>();
	}
	
	@Override
	public JSONObject extractJSONObject(String response) throws JSONException
	{
		return new JSONObject(response);
	}
	@Override
	public void determineSuccessOnData(int code) throws JSONException{ bSuccess = bSetUpSuccessfully; sMessage = "";} //setUp will take care of everything that needs to be done here...if there is a failure and the bool is not set to false in setUp, then there is no message present.  Just the success will be false

	@Override
	public void setUp(JSONObject json) throws JSONException
	{
		// Listings are collected in a separate list and swapped in only after the loop, so an
		// exception partway through leaves the previous lListings in place.
		ArrayList<Listing> lListTemp = new ArrayList<Listing>();
		JSONHelper oHelp = new JSONHelper();
		// A missing or null "lstResult" yields an empty list, but the three totals at the end are
		// still read and are still required.
		if (!json.isNull(RESULT))
		{
			JSONArray jaListings = json.getJSONArray(RESULT);
			for (int idx = 0; idx < jaListings.length(); ++idx) 
			{
				JSONObject loListing = jaListings.getJSONObject(idx);
				Listing oListing = new Listing();
				oListing.CategoryID      = getInt(loListing, CATEGORYID);
				oListing.ListingID       = getInt(loListing, LISTINGID);
				oListing.Year      = getInt(loListing, YEAR);
				oListing.Manufacturer   = getString(loListing, MANUFACTURER);
				oListing.Model           = getString(loListing, MODEL);
				oListing.ModelGroup = getString(loListing, MODELGROUP);
				oListing.MainPhotoURL = getString(loListing, MAINPHOTOURL);
				oListing.Price         = getString(loListing, PRICE);
				oListing.City          = getString(loListing, CITY);
				oListing.State          = getString(loListing, STATE);
				oListing.Country          = getString(loListing, COUNTRY);
				oListing.Longitude          = getString(loListing, LONGITUDE);
				oListing.Latitude          = getString(loListing, LATITUDE);
				oListing.OnWatchList             = getBoolean(loListing, B_ON_WATCH_LIST);
				oListing.Featured          = getBoolean(loListing, B_FEATURED);
				oListing.Certified          = getBoolean(loListing, B_CERTIFIED);
				oListing.DealerName          = getString(loListing, DEALERNAME);
				// Sets the watch-list value a second time through the setter, using JSONHelper's
				// reading of the same key. It runs after the direct assignment above, so whatever
				// the setter stores is what remains.
				oListing.setOnWatchList(oHelp.getValidJSONBoolean(loListing, B_ON_WATCH_LIST));
				oListing.LeasePriceMin = loListing.getString(LeasePriceMin);
				oListing.LeasePriceMax = loListing.getString(LeasePriceMax);
				oListing.LeaseFrequency = loListing.getString(LeaseFrequency);
				oListing.LeaseDownPayment = loListing.getString(LeaseDownPayment);
				oListing.LeaseDuration = loListing.getString(LeaseDuration);
				oListing.Lease = loListing.getString(Lease);
				oListing.DailyMin = loListing.getString(DailyMin);
				oListing.WeeklyMin = loListing.getString(WeeklyMin);
				oListing.MonthlyMin = loListing.getString(MonthlyMin);
				oListing.RatePerMileMin = loListing.getString(RatePerMileMin);
				oListing.RatePerAcreMin = loListing.getString(RatePerAcreMin);
				oListing.EngineHourlyRateMin = loListing.getString(EngineHourlyRateMin);
				oListing.DailyMax = loListing.getString(DailyMax);
				oListing.WeeklyMax = loListing.getString(WeeklyMax);
				oListing.MonthlyMax = loListing.getString(MonthlyMax);
				oListing.RatePerMileMax = loListing.getString(RatePerMileMax);
				oListing.RatePerAcreMax = loListing.getString(RatePerAcreMax);
				oListing.EngineHourlyRateMax = loListing.getString(EngineHourlyRateMax);
				// Every listing from one response gets the same industry and event type, both
				// taken from this helper rather than from the listing JSON.
				oListing.eIndustry = Industry.GetEnumIndustryByString(sIndustry);
				oListing.eventType = sEventType;
				// The widget array is turned back into text and handed to cWidget.getWidgetsList.
				// When the key is absent or null, widgets is left as Listing sets it.
				if(!loListing.isNull("arWidgets"))
					oListing.widgets = cWidget.getWidgetsList(loListing.getJSONArray("arWidgets").toString());

				//fall back to the helper's listing type when the api does not send one
				if(!Validation.isValidString(getString(loListing, LISTINGTYPE)))
					oListing.eListingType = eListingType;
				else
					oListing.eListingType = ListingType.getListingTypeByString(getString(loListing, LISTINGTYPE));
				lListTemp.add(oListing);
			}
		}
		// The new list replaces the old one before the totals are read, so a missing total throws
		// after lListings has already changed.
		lListings = lListTemp;
		bMoreRecords = json.getBoolean(MORERECORDS);
		// This value drives handleErrorType's zero-listings test, so a response with
		// "nTotalListings": 0 is what lets a 200 reply pass as success.
		nTotalListings = json.getInt(TOTALLISTINGS);
		nTotalPages = json.getInt(TOTALPAGES);
	}

	@Override
	public boolean bMissingRequiredDataInOrderToBuildObjects()
	{
		// True when any input that setUp copies into each listing is missing: an invalid
		// sIndustry, an invalid sEventType, or a null eListingType.
		return !Validation.isValidString(sIndustry) || !Validation.isValidString(sEventType) || eListingType == null;
	}

	/**
	 * Returns false for a null listing or when DoubleClickHelper.isNullParent reports its ad
	 * parent as null. Otherwise it returns true unless DoubleClickHelper.isNullAdUnit reports the
	 * parent's ad unit as null.
	 */
	public static boolean isValidBannerAdListing(Listing listing)
    {
        if(listing != null)
        {
            if(DoubleClickHelper.isNullParent(listing.doubleClickAdParent))
                return false;
            else
            {
                return !DoubleClickHelper.isNullAdUnit(listing.doubleClickAdParent.doubleClickAdUnit);
            }
        }
        else {return false;}
    }
}
