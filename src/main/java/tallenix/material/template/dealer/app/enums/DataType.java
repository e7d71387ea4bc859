/*
 * Declares three plain constants, CACHE, NETWORK and DEFAULT, with no data.
 */
package tallenix.material.template.dealer.app.enums;

public enum DataType{
	CACHE, 
	NETWORK, 
	DEFAULT
}
