/*
 * Builds one application version record from a JSON object response. setUp reads the top-level ID
 * and version strings, then two nested objects for the OS version and the mobile application, and
 * finally maps a status string onto the ApplicationStatus enum. Success mirrors whether setUp
 * completed, and no request data is required.
 */
package tallenix.material.template.dealer.app.helpers;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.ApplicationVersion;
import tallenix.material.template.dealer.app.classes.MobileApplication;
import tallenix.material.template.dealer.app.enums.ApplicationStatus;

public class AppVersioningGetHelper extends JSONHelperWrapper implements Serializable
{
	// ----- Class Members
	public ApplicationVersion	appVersion;

	@Override
	public void setUp( JSONObject jsnObject ) throws JSONException
	{
		appVersion = new ApplicationVersion();
		appVersion.ApplicationVersionID = getInt( jsnObject, "ApplicationVersionID" );
		appVersion.ApplicationVersion = getString( jsnObject, "ApplicationVersion" );
		appVersion.APIVersion = getString( jsnObject, "APIVersion" );

		// getJSONObject throws JSONException when "oOSVersion" is absent or not an object, so a
		// partial response fails the whole setUp instead of leaving a null field.
		JSONObject jsnOSVersionJSONObj = jsnObject.getJSONObject( "oOSVersion" );
		appVersion.oOSVersion =
				new OSVersion( (short) getInt( jsnOSVersionJSONObj, "OSVersionID" ),
						getString( jsnOSVersionJSONObj, "Platform" ),
						getString( jsnOSVersionJSONObj, "OSVersion" ) );

		JSONObject jsnMobileAppJSONObj = jsnObject.getJSONObject( "oMobileApplication" );
		appVersion.oMobileApplication =
				new MobileApplication( (short) getInt( jsnMobileAppJSONObj, "MobileApplicationID" ),
						getString( jsnMobileAppJSONObj, "ApplicationName" ),
						getString( jsnMobileAppJSONObj, "Status" ) );

		// valueOf needs the exact name of an enum constant; any other string throws
		// IllegalArgumentException, which is not a JSONException.
		appVersion.eStatus =
				ApplicationStatus.valueOf( getString( jsnObject, "MobileApplicationeStatus" ) );
	}

	@Override
	public boolean bMissingRequiredDataInOrderToBuildObjects()
	{
		return false;
	}

	@Override
	public JSONObject extractJSONObject( String sJson ) throws JSONException
	{
		return new JSONObject( sJson );
	}

	@Override
	public void determineSuccessOnData( int nStatusCode ) throws JSONException
	{
		// The status code is not consulted; success depends only on bSetUpSuccessfully.
		bSuccess = bSetUpSuccessfully;
		sMessage = "";
	}
}
