/*
 * Holds an OS version record (numeric ID, platform, version); the no-argument constructor fills in
 * zero and empty strings.
 */
package tallenix.material.template.dealer.app.helpers;

public class OSVersion
{
	public Short OSVersionID;
	public String Platform;
	public String OSVersion;
	
	public OSVersion()
	{
		OSVersionID = (short) 0;
		Platform = "";
		OSVersion = "";
	}
	
	public OSVersion(short nID, String sPlatform, String sVersion)
	{
		OSVersionID = nID;
		Platform = sPlatform;
		OSVersion = sVersion;
	}
}
