/*
 * Reads and appends the app's recent requests, which Utils stores as a JSON array. It does not
 * parse a network response: setUp and determineSuccessOnData do nothing, and extractJSONObject
 * returns an empty object.
 */
package tallenix.material.template.dealer.app.helpers;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.PreviousRequest;
import tallenix.material.template.dealer.app.utils.Utils;

public class PreviousRequestHelper extends JSONHelperWrapper {
    public ArrayList<PreviousRequest> mRequests;

    public PreviousRequestHelper() {
        super();
        mRequests = new ArrayList<>();
        bSuccess = true;
    }

    /**
     * Keeps the given list as the mRequests field without copying it.
     */
    public PreviousRequestHelper(ArrayList<PreviousRequest> oRequests) {
        super();
        mRequests = oRequests;
        bSuccess = true;
    }

    /**
     * Builds a fresh local list from Utils.GetRecentRequests, leaving the mRequests field
     * unchanged. If a JSONException occurs, it returns the entries parsed before the failure.
     */
    public ArrayList<PreviousRequest> getRequests(Context context) {
        ArrayList<PreviousRequest> mRequests = new ArrayList<>();
        try {
            JSONArray oArray = Utils.GetRecentRequests(context);
            for (int i = 0; i < oArray.length(); i++) {
                JSONObject oRequest = oArray.getJSONObject(i);
                mRequests.add(new PreviousRequest(oRequest));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mRequests;
    }

    /**
     * Returns false only when Utils.AddRequestToRecentRequests throws JSONException. The result is
     * a local variable, not the inherited bSuccess field.
     */
    public boolean addRequest(Context context, PreviousRequest oRequest) {
        boolean bSuccess = true;
        try {
            Utils.AddRequestToRecentRequests(context, oRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }

    @Override
    public JSONObject extractJSONObject(String sResult) throws JSONException {
        return new JSONObject();
    }

    @Override
    public boolean bMissingRequiredDataInOrderToBuildObjects() {
        return false;
    }

    @Override
    public void determineSuccessOnData(int code) throws JSONException {

    }

    @Override
    public void setUp(JSONObject json) throws JSONException {

    }


}
