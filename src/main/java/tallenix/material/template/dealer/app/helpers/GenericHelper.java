package tallenix.material.template.dealer.app.helpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper for answers that carry nothing but the status object (bSuccess, sMessage), such as
 * DeletePhoto. Without a status object an answer that parses counts as success.
 */
public class GenericHelper extends JSONHelperWrapper {

	private static final long serialVersionUID = 1L;

	@Override
	public JSONObject extractJSONObject(String sJSONString) throws JSONException {
		return new JSONObject(sJSONString);
	}

	@Override
	public void setUp(JSONObject oJSON) throws JSONException {
		// Nothing to build: extractData already read the status object.
	}

	@Override
	public void determineSuccessOnData(int nResponseCode) throws JSONException {
		// setUp here never throws, so once extractData has run this sets bSuccess to true.
		bSuccess = bSetUpSuccessfully;
		sMessage = "";
	}

	@Override
	public boolean bMissingRequiredDataInOrderToBuildObjects() {
		// No field is required, so an empty object is still a complete answer.
		return false;
	}
}
