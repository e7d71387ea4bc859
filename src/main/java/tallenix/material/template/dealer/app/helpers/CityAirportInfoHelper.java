/*
 * Turns a JSON response into a list of city and airport entries, then narrows that list by text
 * the user types. The caller hands a parsed object to setUp, which rebuilds arrInfo from the
 * "lstReturn" array. determineSuccessOnData judges success from the HTTP status alone.
 * filterLocalResults then prunes arrInfo in place, so it only ever works on what the latest setUp
 * left.
 */
package tallenix.material.template.dealer.app.helpers;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.CityAirportInfo;

public class CityAirportInfoHelper extends JSONHelperWrapper implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Shared between setUp, which replaces the list, and filterLocalResults, which removes from
	 * the same list in place.
	 */
	public ArrayList<CityAirportInfo> arrInfo = new ArrayList<CityAirportInfo>();

	// Pull data
	public static String RESULT = "lstReturn"; // list
	private static final String B_HAS_COORDINATES = "bHasCoordinates";
	private static final String S_CITY = "sCity";
	private static final String S_STATE = "sState";
	private static final String S_AIRPORT_CODE = "sAirportCode";
	private static final String	S_AIRPORT_NAME = "sAirportName";
	private static final String S_LAT = "sLat";
	private static final String S_LONG = "sLong";

	@Override
	public void setUp(JSONObject object) throws JSONException
	{
		// Starting from a fresh list means a null or absent "lstReturn" leaves no entries, rather
		// than the previous ones.
		arrInfo = new ArrayList<CityAirportInfo>();
		if(!object.isNull(RESULT))
		{
			JSONArray lResult = object.getJSONArray(RESULT);
			CityAirportInfo item;

			for (int i = 0; i < lResult.length(); i++)
			{
				// The parameter is reused to hold each array entry in turn.
				object = lResult.getJSONObject(i);
				item = new CityAirportInfo();
				item.bHascoordinates = getBoolean(object, B_HAS_COORDINATES);
				item.sCity = getString(object, S_CITY);
				item.sState = getString(object, S_STATE);

				// Airport code, name and coordinates are read only for entries flagged as having
				// coordinates; other entries keep just city and state.
				if (item.bHascoordinates)
				{
					item.sAirportCode = getString(object, S_AIRPORT_CODE);
					item.sAirportName = getString(object, S_AIRPORT_NAME);
					item.sLatitude = getString(object, S_LAT);
					item.sLongitude = getString(object, S_LONG);
				}

				arrInfo.add(item);
			}
		}
	}

	@Override
	public JSONObject extractJSONObject(String result) throws JSONException
	{
		JSONObject object = null;
		object = new JSONObject(result);

		return object;
	}

	@Override
	public void determineSuccessOnData(int nStatus) throws JSONException
	{
        // Only status 200 counts as success; the parsed list itself is not checked.
        bSuccess = nStatus == 200;
	}

	/**
	 * The filter text is compared against lowercased display names, ignoring case.
	 */
	public void filterLocalResults(String sFilterText)
	{

		// Matches are gathered first and removed afterwards, so the indices stay valid while the
		// loop scans. For example, with the filter "aus," an entry whose display name contains
		// "aus," is still removed if it has coordinates, because the filter holds a comma. A null
		// filter throws.
		ArrayList<CityAirportInfo> removeList = new ArrayList<CityAirportInfo>();
		for(int i = 0; i < arrInfo.size(); i++)
		{
			// Remove if it lacks the text, or if the text has a "," and the item is an airport.
			if(!arrInfo.get(i).getDisplayName().toLowerCase().contains(sFilterText.toLowerCase()) ||
			   queryContainsCommaAndIsAirport(sFilterText, arrInfo.get(i)))
			{
				removeList.add(arrInfo.get(i));
			}
		}
		for (int j = 0; j < removeList.size(); j++)
		{
			arrInfo.remove(removeList.get(j));
		}
	}

	/**
	 * True only when the filter has a comma and the entry carries coordinates, so such queries
	 * drop every airport entry.
	 */
	private boolean queryContainsCommaAndIsAirport(String sFilterText, CityAirportInfo item)
	{
		return sFilterText.contains(",") && item.bHascoordinates;
	}

	@Override
	public boolean bMissingRequiredDataInOrderToBuildObjects()
	{
		return false;
	}
}
