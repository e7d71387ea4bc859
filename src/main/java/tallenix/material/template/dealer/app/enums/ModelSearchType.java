/*
 * Each constant holds a digit string in sValue; UNSPECIFIED holds "0".
 */
package tallenix.material.template.dealer.app.enums;

public enum ModelSearchType {
	STARTSWITH("1"),CONTAINS("2"),EXACT("4"),UNSPECIFIED("0");
	
	public String sValue;
	
	ModelSearchType(String sVal){
		sValue = sVal;
	}
}
