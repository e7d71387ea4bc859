package tallenix.material.template.dealer.app.enums;

/**
 * Indicates the current status of this application.
 * 
 * Supported: Indicates a full-release of this application is available.
 * Deprecating: Indicates that this application will soon be discontinued.  A future release
 * 	is recommended.
 * Deprecated: Indicates that this application is no longer supported at all
 * Unknown: default case
 */
public enum ApplicationStatus {
	/**
	 * UNKNOWN is the fallback when no other status applies.
	 */
	SUPPORTED, DEPRECATING, DEPRECATED, UNKNOWN;
}
