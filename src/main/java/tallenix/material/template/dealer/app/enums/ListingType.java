/*
 * Pairs each listing kind with an int ID and a lowercase name, and parses names back to constants.
 */
package tallenix.material.template.dealer.app.enums;

public enum ListingType {
	LISTING(1, "listing"), ATTACHMENT(4, "attachment"), PART(5, "part"), OTHER(6, "other");
	
	private int nID;
	private String sName;
	
	ListingType(int nID, String sName){
		this.nID = nID;
		this.sName = sName;
	}
	
	public int getID(){
		return nID;
	}
	
	public String getName(){
		return sName;
	}

	/**
	 * Trims and lowercases before exact matching, so " Part " gives PART; unmatched text such as
	 * "parts" gives LISTING, and name must be non-null.
	 */
	public static ListingType getListingTypeByString(String name) {
		String listType = name.trim().toLowerCase();
		
		if (listType.equals("listing")){
			return ListingType.LISTING;
		} else if (listType.equals("attachment")){
			return ListingType.ATTACHMENT;
		} else if (listType.equals("part")){
			return ListingType.PART;
		} else if (listType.equals("other")){
			return ListingType.OTHER;
		}
		
		return ListingType.LISTING;
	}
}
