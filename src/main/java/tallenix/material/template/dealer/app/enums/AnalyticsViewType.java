/*
 * Gives each tracked screen or user action a human-readable label, held in the public sDisplayName
 * field and read directly, since the enum has no getter.
 */
package tallenix.material.template.dealer.app.enums;

public enum AnalyticsViewType {
	OTHER_APP("Other App Opened"),
	INVENTORY_LIST("Inventory List"),
	INVENTORY_DETAIL("Inventory Detail"),
	WATCHLIST("Watch List"),
	DRILLDOWN_CATEGORY("Drilldown Category"),
	DRILLDOWN_MANUFACTURER("Drilldown Manufacturer"),
	DRILLDOWN_MODEL("Drilldown Model"),
	ATTACHMENT_LIST("Attachment List"),
	ATTACHMENT_DETAIL("Attachment Detail"),
	LISTING_LIST("Listing List"),
	LISTING_DETAIL("Listing Detail"),
	SEND_A_MESSAGE("Send A Message"),
	PART_SEARCH("Part Search"),
	DETAILED_SEARCH("Detailed Search"),
	ATTACHMENT_SEARCH("Attachment Search"),
	CHARTER_SEARCH("Charter Search"),
	SETTINGS("Settings"),
	ABOUT("About"),
	CONTACT("Contact"),
	USER_LOGIN("User Login"),
	USER_REGISTRATION("User Register"),
	MAP("Map"),
	LEGAL("Legal"),
	FREELISTING("FreeListing");

	
	/**
	 * Set once in the constructor; labels do not always echo the constant name, e.g.
	 * USER_REGISTRATION holds "User Register".
	 */
	public String sDisplayName;
	
	AnalyticsViewType(String sDescription){
		sDisplayName = sDescription;
	}
}
