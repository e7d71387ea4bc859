package tallenix.material.template.dealer.app.helpers;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.Manufacturer;
import tallenix.material.template.dealer.app.enums.ErrorType;

/**
 * Parses a bare JSON array of manufacturer names with their listing counts.
 */
public class ManufacturerHelper extends JSONHelperWrapper implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final int NO_MANUFACTURERS = 0;
    //------------------- public fields -------------------
    public ArrayList<Manufacturer> lManufacturers;
    private final static String JSON_ARRAY = "JSONArray";
    //------------------- json tags -------------------
    private final static String S_MANUFACTURER_NAME = "sManufacturerName";
    private final static String N_COUNT = "nCount";

    public ManufacturerHelper()
    {
        super();
        bSuccess = true;
    }

    @Override
    public void setUp(JSONObject json) throws JSONException
    {
        // The response is a bare array, so extractJSONObject stores it under JSON_ARRAY; both
        // methods must use the same key.
        JSONArray jArray = new JSONArray(json.get(JSON_ARRAY).toString());
        ArrayList<Manufacturer> loList = new ArrayList<>();
        for (int idx = 0; idx < jArray.length(); ++idx)
        {
            Manufacturer oManufacturer = new Manufacturer();
            JSONObject loManu = jArray.getJSONObject(idx);
            // Both keys are required on every element; one missing name or count throws and leaves
            // lManufacturers unchanged.
            oManufacturer.ManufacturerName = loManu.getString(S_MANUFACTURER_NAME);
            oManufacturer.Count = loManu.getInt(N_COUNT);
            loList.add(oManufacturer);
        }
        lManufacturers = loList;
    }

    @Override
    public JSONObject extractJSONObject(String response) throws JSONException
    {
        // setUp only accepts a JSONObject, so the top-level array is wrapped in a single-key
        // object here.
        JSONObject loJson = new JSONObject();
        loJson.put(JSON_ARRAY, new JSONArray(response));
        return loJson;
    }
    @Override
    public void determineSuccessOnData(int code) throws JSONException{ bSuccess = bSetUpSuccessfully; sMessage = "";} //setUp will take care of everything that needs to be done here...if there is a failure and the bool is not set to false in setUp, then there is no message present.  Just the success will be false
    @Override
    public void handleErrorType(ErrorHelper helper, ErrorType type, String message, Exception e, int code, String sUrlCalled, String code_detail)
    {
        // Success is restored only for HTTP 200 with no manufacturers parsed and a non-LOGIC
        // error, so an empty result counts as a valid answer.
        super.handleErrorType(helper, type, message, e, code, sUrlCalled, code_detail);
        //this is the case which equates to lManufacturers = null
        bSuccess = ((code == 200)&& (lManufacturers == null || lManufacturers.size() == NO_MANUFACTURERS) && (type != ErrorType.LOGIC)) ? true : false;
    }

    @Override
    public boolean bMissingRequiredDataInOrderToBuildObjects()
    {
        // No inputs are needed before parsing, so building is never blocked.
        return false;
    }
}
