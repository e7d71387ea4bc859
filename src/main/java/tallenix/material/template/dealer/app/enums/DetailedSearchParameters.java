/*
 * Maps each constant to a parameter-name string. Callers read that string through sParamName or
 * GetParamName, and getEnum goes the other way, from a string back to a constant. Four strings are
 * shared by two constants each, so the reverse lookup reaches only the earlier constant of each
 * pair.
 */
package tallenix.material.template.dealer.app.enums;

/**
 * Just a bunch of Strings that are required parameter names to be passed in
 * to the method.  They are camelcased to imply the fact that these names are 
 * used with Hungarian Notation.  The point of this collection is to call web 
 * services requests with the proper names and avoid having the hard-coded 
 * strings littered throughout the code.
 *
 */
public enum DetailedSearchParameters {
	PRICEFROM("sPriceFrom"),
	PRICETO("sPriceTo"),
	YEARFROM("sYearFrom"),
	YEARTO("sYearTo"),
	MILEAGEFROM("sMileageFrom"),
	MILEAGETO("sMileageTo"),
	LENGTHFEET("sLengthFeet"),
	LENGTHINCHES("sLengthInches"),
	LIFTGATE("sLiftGate"),
	VINSTOCK("sVINStock"),
	CAB("sCab"),
	CONDITION("sCondition"),
	ENGINE("sEngine"),
	HPFROM("sHPFrom"),
	HPTO("sHPTo"),
	AXLES("sAxles"),
	TRANSMISSION("sTransmission"),
	SLEEPERSIZEFROM("sSleeperSizeFrom"),
	SLEEPERSIZETO("sSleeperSizeTo"),
	SLEEPERTYPE("sSleeperType"),
	SUSPENSION("sSuspension"),
	FLOORTYPE("sFloorType"),
	WIDTH("sWidth"),
	COMPOSITION("sComposition"),
	SERIALSERIES("sSerialSeries"),
	DRIVE("sDrive"),
	CAPACITYFROM("sCapacityFrom"),
	CAPACITYTO("sCapacityTo"),
	HOURSFROM("sHoursFrom"),
	HOURSTO("sHoursTo"),
	WEBENDDATE("sWebEndDate"),
	INDUSTRY("sIndustry"),
	EVENTTYPE("sEventType"),
	CATEGORYID("sCategoryID"),
	CATEGORYFILTER("sCategoryFilter"),
	MANUFACTURER("sManufacturer"),
	MANUFACTURERFILTER("sManufacturerFilter"),
	MODEL("sModel"),
	MODELFILTER("sModelFilter"),
	MODELGROUP("sModelGroup"),
	MODELGROUPFILTER("sModelGroupFilter"),
	COUNTRY("sCountry"),
	STATE("sState"),
	REGISTRATION("sRegistration"),
	CERTIFIED("sCertified"),
	KEYWORD("sKeyword"),
	MODELSEARCHTYPE("sModelSearchType"),
	LANGUAGEID("sLanguageID"),
	ISDRILLDOWNMODELVIEW("isDrillDownModelView"),
	/**
	 * These four repeat the strings of MANUFACTURERFILTER, MODELFILTER, MODELGROUPFILTER and
	 * CATEGORYFILTER above, so getEnum on "sModelFilter" returns MODELFILTER and never
	 * SMODELFILTER; both constants still give the same string going forward.
	 */
	SMANUFACTURERFILTER("sManufacturerFilter"),
	SMODELFILTER("sModelFilter"),
	SMODELGROUPFILTER("sModelGroupFilter"),
	SCATEGORYFILTER("sCategoryFilter"),
	FITSMODEL("sFITSModel"),
	FITSMANUFACTURER("sFITSManufacturer"),
	FITSCATEGORY("sFITSCategory"),
	ATTACHMENTMODEL("sATTModel"),
	ATTACHMENTMANUFACTURER("sATTManufacturer"),
	ATTACHMENTCATEGORYID("sATTCategoryID"),
	CITYAIRPORT("sCityAirportCode"),
	RADIUS("sRadius"),
	SORTORDER("sSortOrder"),
	SORTDIRECTION("sSortDirection"),
	/**
	 * Unlike the rest, these two constants are named exactly as their strings, so callers write
	 * DetailedSearchParameters.sHeaderSort.
	 */
	sHeaderSort("sHeaderSort"),
	sHeaderSortOrder("sHeaderSortOrder"),	
	LONGITUDE("sLongitude"),
	LATITUDE("sLatitude"),
	CURRENCYTYPE("sCurrencyType"),
	LOCALID("sLocalID"),
	BASECATEGORYID("sBaseCategoryID"),	
	SMAXPICTUREW("sMaxPictureW"),
	STHUMBNAILWIDTH("sThumbnailWidth"),
	SMAXPICTUREH("sMaxPictureH"),
	STHUMBNAILHEIGHT("sThumbnailHeight"),
	NPAGECOUNT("nPageCount"),
	SPAGECOUNT("sPageCount"),
	NPAGENUMBER("nPageNumber"),
	SPAGENUMBER("sPageNumber"),
	CRMID("sCRMID"),
	GROUPNAME("sGroupName"),
	SUSERAUTHID("sUserAuthID");
	
	/**
	 * Public and non-final, so callers may read it directly as well as through GetParamName.
	 */
	public String sParamName;
	
	DetailedSearchParameters(String sName) {
		this.sParamName = sName;
	}
	
	public String GetParamName(){
		return sParamName;
	}

	/**
	 * Scans values() in declaration order with case-sensitive equals and returns the first match.
	 * "skeyword" returns null because only "sKeyword" matches. Any unlisted name also returns
	 * null, and so does a null argument, since equals with a null argument is false.
	 */
	public static DetailedSearchParameters getEnum(String text) {
        for(DetailedSearchParameters env : DetailedSearchParameters.values()){
        	if(env.GetParamName().equals(text)){
        		return env;
        	}
        }
        
        return null;
    }
}
