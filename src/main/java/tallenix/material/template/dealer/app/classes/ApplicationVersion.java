/*
 * Plain data holder that pairs an application version string and numeric ID with an API version, a
 * MobileApplication, an OSVersion and a status. Every field starts non-null, and the status starts
 * as UNKNOWN.
 */
package tallenix.material.template.dealer.app.classes;

import tallenix.material.template.dealer.app.enums.ApplicationStatus;
import tallenix.material.template.dealer.app.helpers.OSVersion;

public class ApplicationVersion {
	public String ApplicationVersion = "";
	public int ApplicationVersionID = 0;
	public String APIVersion = "";
	public MobileApplication oMobileApplication = new MobileApplication();
	public OSVersion oOSVersion = new OSVersion();
	public ApplicationStatus eStatus = ApplicationStatus.UNKNOWN;
}
