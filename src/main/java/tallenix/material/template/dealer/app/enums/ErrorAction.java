/*
 * Declares two plain constants, OK and RETRYCANCEL, with no data.
 */
package tallenix.material.template.dealer.app.enums;

public enum ErrorAction {
	OK,
	RETRYCANCEL;
}
