/*
 * Turns a JSON response body into a redirect URL, display name, user auth ID and its hash, held in
 * public fields. extractJSONObject parses the raw string, and setUp copies the four values out
 * through the inherited getInt and getString helpers. determineSuccessOnData ignores the status
 * code and makes success equal to whether that setup completed.
 */
package tallenix.material.template.dealer.app.helpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to get the important information from SAM response.
 */
public class ReturnMessageHelper extends JSONHelperWrapper{
    
	private static final long serialVersionUID = 1L;

	/** Redirect URL **/
    public String sRedirectURL;
    
    /** User Display Name **/
    public String sUserDisplayName;
    
    /** User Authentication ID **/
    public int nUserAuthID;
    
    /** User Authentication ID Hash **/
    public String sUserAuthIDHash;
    
    /** JSONObject Constants **/
    public static String REDIRECTURL = "sRedirectURL";
    public static String USERDISPLAYNAME = "sUserDisplayName";
    public static String USERAUTHID = "nUserAuthID";
    public static String USERAUTHIDHASH = "sUserAuthIDHash";
    
	@Override
	public JSONObject extractJSONObject(String sResultString)
			throws JSONException {
        return new JSONObject(sResultString);
	}

	@Override
	public void determineSuccessOnData(int nResponseCode) throws JSONException {
		bSuccess = bSetUpSuccessfully;
	}

	@Override
	public void setUp(JSONObject oToConvert) throws JSONException {
        // Keys come from the public static constants, which are not final, so reassigning one
        // changes what every later setUp reads.
        nUserAuthID = this.getInt(oToConvert, USERAUTHID);
        
        sUserAuthIDHash = this.getString(oToConvert, USERAUTHIDHASH);
        
        sUserDisplayName = this.getString(oToConvert, USERDISPLAYNAME);
        
        sRedirectURL = this.getString(oToConvert, REDIRECTURL);
	}

	@Override
	public boolean bMissingRequiredDataInOrderToBuildObjects() {
		// Always false: nothing has to be set on this helper before setUp runs.
		return false;
	}

}
