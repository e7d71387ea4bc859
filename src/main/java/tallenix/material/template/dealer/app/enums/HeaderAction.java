package tallenix.material.template.dealer.app.enums;

/**
 * Enum that deals with states in which the header on the search page is to be shown
 * or hidden in the last action taken.
 */
public enum HeaderAction {
	/**
	 * The last header action taken on the search page.
	 */
	NOTHING,
	HIDE,
	SWIPE_UP,	//Header is showing and user desires to hide header
	SWIPE_DOWN, //Header is hidden and user desires to show header
	ADD		 
}
