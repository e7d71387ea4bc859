/*
 * Parses a quick-find response object into a QuickFind. The success flag and message come from the
 * response body itself, because determineSuccessOnData does nothing.
 */
package tallenix.material.template.dealer.app.helpers;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.QuickFind;

public class QuickFindHelper extends JSONHelperWrapper {
    //------------------- public fields -------------------
    public QuickFind oResult;
    @Override
    public void setUp(JSONObject json) throws JSONException {
        oResult = new QuickFind();
        // Every key is read with a throwing getter, so a missing key aborts setUp partway, after
        // oResult has already been replaced.
        bSuccess = json.getBoolean("bSuccess");
        sMessage = json.getString("sMessage");
        oResult.nBaseCategoryID = json.getInt("nBaseCategoryId");
        oResult.nOHID = json.getInt("nObjectHistoryId");
        oResult.sIndustry = json.getString("sIndustry");
        oResult.sURL = json.getString("sDesktopSite");
        oResult.sManu = json.getString("sManu");
        oResult.sModel = json.getString("sModel");
        // The flag is inverted, so "bUnViewable": true gives bCanView false.
        oResult.bCanView = !json.getBoolean("bUnViewable");
        oResult.bIsAttachment = json.getBoolean("bIsAttachment");
    }

    @Override
    public JSONObject extractJSONObject(String sResult) throws JSONException
    {
        return new JSONObject(sResult);
    }

    @Override
    public boolean bMissingRequiredDataInOrderToBuildObjects() {
        return false;
    }

    @Override
    public void determineSuccessOnData(int code) throws JSONException {

    }
}
