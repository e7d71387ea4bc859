/*
 * Pairs each ad group constant with a lowercase string and an int code; toString returns the
 * string, so printing TOP_POPUP or concatenating it yields "top_popup" rather than the constant
 * name.
 */
package tallenix.material.template.dealer.app.enums;

public enum AdGroup {
	UNKNOWN("unknown", 0),
	STANDARDLISTINGS("standardlistings", 1),
	LISTINGS_MIDDLE("listings_middle", 11),
	LISTINGS_BOTTOM("listings_bottom", 6),
	ATTACHMENTSCOMPONENTS("attachmentscomponents", 7),
	ATTACHMENTSCOMPONENTS_BOTTOM("attachmentscomponents_bottom", 9),
	PARTSDISMANTLED("partsdismantled", 8),
	PARTSDISMANTLED_BOTTOM("partsdismantled_bottom", 10),
	TOP_POPUP("top_popup", 29);
	
	private String type;
	private int value;

	AdGroup(String sDesc, int nValue){
		type = sDesc;
		value = nValue;
	}

	@Override
	public String toString() {
		return type;
	}
}
