/*
 * A state or province record, built either from JSON, using keys named like the fields, or
 * directly from values. toString returns the name, so anything that renders the record through
 * toString shows sName.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class State implements Serializable 
{
	private static final long serialVersionUID = -4018555240552114241L;
	
	public int nStateID;
	public String sName;
	public String sStateCode;
	public int nCountryID;
	public String sCountry;
	
	private static final String N_STATE_ID = "nStateID";
	private static final String S_NAME = "sName";
	private static final String S_STATE_CODE = "sStateCode";
	private static final String N_COUNTRY_ID = "nCountryID";
	private static final String S_COUNTRY = "sCountry";
	
	public State()
	{}
	
 	public State(JSONObject _data) throws JSONException
	{
		// getInt and getString throw JSONException when a key is missing or an ID cannot be read
		// as an int, so one bad key fails the whole constructor.
		nStateID = _data.getInt(N_STATE_ID);
		sName = _data.getString(S_NAME);
		sStateCode = _data.getString(S_STATE_CODE);
		nCountryID = _data.getInt(N_COUNTRY_ID);
		sCountry = _data.getString(S_COUNTRY);
	}
 	
	public State(int _stateID, String _name, String _stateCode, int _countryID, String _country)
	{
		nStateID = _stateID;
		sName = _name;
		sStateCode = _stateCode;
		nCountryID = _countryID;
		sCountry = _country;
	}
	
	public String toString()
	{
		return sName;
	}
}
