/*
 * Declares sixteen plain constants with no fields or methods.
 */
package tallenix.material.template.dealer.app.enums;

public enum Nav {
	LOGIN, LOGOUT, TRUCKS, TRAILERS, AIRCRAFT, CHARTER, ATTACHMENTS, MACHINERY, FARM, SEARCH, WATCHLIST, SETTINGS, ABOUT, FEEDBACK, INVENTORY, FREELISTING
}
