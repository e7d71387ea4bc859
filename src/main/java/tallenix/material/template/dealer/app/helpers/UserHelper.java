package tallenix.material.template.dealer.app.helpers;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.enums.ErrorType;

/**
 * Parses the user answers of the listings service (ValidateUser, AuthenticateUser, RegisterForSite)
 * and the watch list edits, which only carry the status object.
 */
public class UserHelper extends JSONHelperWrapper {

	private static final long serialVersionUID = 1L;

	public User oUser;

	/** Kind of the last error; a web service answer (e.g. bad credentials) is no popup. **/
	private ErrorType eErrorType;

	public UserHelper() {
		oUser = new User();
	}

	@Override
	public JSONObject extractJSONObject(String sJSONString) throws JSONException {
		return new JSONObject(sJSONString);
	}

	@Override
	public void setUp(JSONObject oJSON) throws JSONException {
		// Keys are the User constants, under which UserUtils stores the user.
		oUser.nUserAuthID = getInt(oJSON, User.USERAUTHID);
		oUser.sUserAuthIDHash = getString(oJSON, User.USERAUTHIDHASH);
		oUser.sUserDisplayName = getString(oJSON, User.USERDISPLAYNAME);

		oUser.setnControllerAuthID(getInt(oJSON, User.CNT_ID));
		oUser.setnTruckAuthID(getInt(oJSON, User.TRK_ID));
		oUser.setnTractorAuthID(getInt(oJSON, User.THO_ID));
		oUser.setnMachineryAuthID(getInt(oJSON, User.MAT_ID));

		oUser.setnTrackingUserIDCNT(getInt(oJSON, User.CNT_TRACK_ID));
		oUser.setnTrackingUserIDTRK(getInt(oJSON, User.TRK_TRACK_ID));
		oUser.setnTrackingUserIDTHO(getInt(oJSON, User.THO_TRACK_ID));
		oUser.setnTrackingUserIDMAT(getInt(oJSON, User.MAT_TRACK_ID));
	}

	@Override
	public void determineSuccessOnData(int nResponseCode) throws JSONException {
		// Without a status object the answer counts when it could be read.
		bSuccess = bSetUpSuccessfully;
		sMessage = "";
	}

	@Override
	public boolean bMissingRequiredDataInOrderToBuildObjects() {
		// No field is required, so an answer is never reported as missing data, whatever it holds.
		return false;
	}

	@Override
	public void handleErrorType(ErrorHelper oErrorHelper, ErrorType eType, String sWebServiceName, Exception ex,
								int nStatusCode, String sURL, String sJSONString) {
		super.handleErrorType(oErrorHelper, eType, sWebServiceName, ex, nStatusCode, sURL, sJSONString);
		// Recorded after the base handling, so shouldUseErrorPopup reflects the most recent error
		// only.
		eErrorType = eType;
	}

	/**
	 * True when the request itself failed (network, HTTP, JSON, logic); false when the web service
	 * answered with a failure, which the screen shows inline.
	 */
	public boolean shouldUseErrorPopup() {
		// Before any error has been handled eErrorType is null, which also counts as a popup.
		return eErrorType != ErrorType.WS;
	}
}
