package tallenix.material.template.dealer.app.enums;

import java.util.ArrayList;

import tallenix.material.template.dealer.app.R;

/**
 * Fields are public and mutable, and MARKETBOOK uses 0 in place of an icon and a title resource.
 */
public enum Industry {
	MARKETBOOK("Marketbook", "MBK", 0,0, true, true, 0),
	TRUCK("Trucks","TRK", 27, R.drawable.machinery_unselected, true, true, R.string.trucks),
	TRAILER("Trailer", "TRK", 28,R.drawable.trailer_unselected, true, true, R.string.trailers),
	FARM("Farm", "TH", 0, R.drawable.farm_selected, true, true, R.string.farm),
	CONSTRUCTION("Construction", "MAT", 0, R.drawable.construction_selected, true, true, R.string.construction),
	/**
	 * ATTACHMENT has a null abbreviation, so callers must not dereference it.
	 */
	@Deprecated
	ATTACHMENT("Attachment", null, 0, R.drawable.attachments_unselected, false, false, 0),
	AIRCRAFT("Aircraft", "CNT", 0, R.drawable.controller_unselected, true, false, R.string.aircraft),
	CHARTER("Charter", "CH", 0, R.drawable.charter_unselected, false, false, 0);
	
	public String sFormalTitle;		//Capitalized and without abbreviation
	public String sAbbreviation;	//Abbreviated, should not be displayed to user
	public int nCategoryID;			//CategoryID of the industry
	public int nIconDrawable;		//Icon that represents this industry
	public boolean bSupportsNormalSearching;  //If supporting a normal search (with vin, keyword etc...)
	public boolean bAttachmentIndustry; //If this industry is an "attachment industry" like attachments or categories
	public int nTitleStringResourceID;
	
	Industry(String sFormalTitle, String sAbbreviation, int nCategoryID,  int nIconDrawableID, boolean bAllowSearch, boolean bAttachmentIndustry, int nTitleStringResourceID){
		this.sFormalTitle = sFormalTitle;
		this.sAbbreviation = sAbbreviation;
		this.nCategoryID = nCategoryID;
		this.nIconDrawable = nIconDrawableID;
		this.bSupportsNormalSearching = bAllowSearch;
		this.bAttachmentIndustry = bAttachmentIndustry;
		this.nTitleStringResourceID = nTitleStringResourceID;
	}
	
	/**
	 * This method will return the Industry enum based on the given string (generally the CategoryGroupName from the original web service call)
	 * @param sCategoryGroupName - CategoryGroupName from given Category object or CategoryGroup object. 
	 * @return Industry enum for the current CategoryGroupName
	 */
	public static Industry GetEnumIndustryByString(String sCategoryGroupName) {
		// guard against a missing name
		if (sCategoryGroupName == null) {
			return null;
		}

		// make sure it's a case-insensitive comparison
		sCategoryGroupName = sCategoryGroupName.toLowerCase().trim();
		// The order of these tests matters because the checks are plain substrings. "th" matches
		// any name containing those letters, so "northern" gives FARM. "mat" and "att" overlap, so
		// "attachment matting" gives CONSTRUCTION.
		if (sCategoryGroupName.contains("truck") || sCategoryGroupName.contains("trk")) {

			return Industry.TRUCK;

		} else if (sCategoryGroupName.contains("trailer") || sCategoryGroupName.contains("trl")) {
			
			return Industry.TRAILER;

		} else if (sCategoryGroupName.contains("farm") || 
				sCategoryGroupName.contains("tractor") || 
				sCategoryGroupName.contains("th") || 
				sCategoryGroupName.contains("tho")) {

			return Industry.FARM;

		} else if (sCategoryGroupName.contains("construction") || sCategoryGroupName.contains("mat") || sCategoryGroupName.contains("machinery")) {

			return Industry.CONSTRUCTION;

		} else if (sCategoryGroupName.contains("attachment") || sCategoryGroupName.contains("att")) {
			
			return Industry.ATTACHMENT;

		} else if (sCategoryGroupName.contains("air") || sCategoryGroupName.contains("controller") || sCategoryGroupName.contains("cnt")) {
			
			return Industry.AIRCRAFT;

		} else if (sCategoryGroupName.contains("cho") || sCategoryGroupName.contains("charter")) {
			
			return Industry.CHARTER;

		} else {
			//If none of the above are true, return the default, TRUCK
			return Industry.TRUCK;
		}
	}
	
	/**
	 * Obtains all industries except MARKETBOOK
	 * @return New ArrayList of the industries
	 */
	public static ArrayList<Industry> getAllIndustries(){
		ArrayList<Industry> industryList = new ArrayList<Industry>();
		industryList.add(Industry.TRUCK);
		industryList.add(Industry.TRAILER);
		industryList.add(Industry.FARM);
		industryList.add(Industry.CONSTRUCTION);
		industryList.add(Industry.ATTACHMENT);
		industryList.add(Industry.AIRCRAFT);
		industryList.add(Industry.CHARTER);
		return industryList;
	}
	
}
