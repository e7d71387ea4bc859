package tallenix.material.template.dealer.app.helpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.Model;
import tallenix.material.template.dealer.app.enums.ErrorType;

/**
 * Parses a bare JSON array of models, with counts and model-group flags.
 */
public class ModelHelper extends JSONHelperWrapper
{
    private static final long serialVersionUID = 1L;
    private static final int NO_MODELS = 0;
    //------------------- public fields -------------------
    public  ArrayList<Model> lModels;
    private final static String JSON_ARRAY = "JSONArray";
    private final static String SERIES = " Series";
    //------------------- json tags -------------------
    private final static String S_MODEL = "sModel";
    private final static String N_COUNT = "nCount";
    private final static String B_IS_MODEL_GROUP = "bIsModelGroup";


    public ModelHelper()
    {
        super();
        bSuccess = true;
    }

    @Override
    public void setUp(JSONObject json) throws JSONException
    {
        // JSON_ARRAY is the key extractJSONObject puts the raw array under; changing one without
        // the other breaks parsing.
        JSONArray jArray = new JSONArray(json.get(JSON_ARRAY).toString());
        ArrayList<Model> loList = new ArrayList<>();
        for (int idx = 0; idx < jArray.length(); ++idx)
        {
            Model oModel = new Model();
            JSONObject loModel = jArray.getJSONObject(idx);
            oModel.ModelName = loModel.getString(S_MODEL);
            oModel.IsModelGroup = loModel.getBoolean(B_IS_MODEL_GROUP);

            // Group names get " Series" appended, so model "X" becomes "X Series"; ModelName then
            // no longer matches the raw server value.
            if(oModel.IsModelGroup)//add the series moniker if is model is a group
                oModel.ModelName += SERIES;
            oModel.Count = loModel.getInt(N_COUNT);
            loList.add(oModel);
        }
        lModels = loList;
    }

    @Override
    public JSONObject extractJSONObject(String response) throws JSONException
    {
        // The top-level array is wrapped in an object because setUp takes a JSONObject.
        JSONObject loJson = new JSONObject();
        loJson.put(JSON_ARRAY, new JSONArray(response));
        return loJson;
    }
    @Override
    public void determineSuccessOnData(int code) throws JSONException{ bSuccess = bSetUpSuccessfully; sMessage = "";} //setUp will take care of everything that needs to be done here...if there is a failure and the bool is not set to false in setUp, then there is no message present.  Just the success will be false
    @Override
    public void handleErrorType(ErrorHelper helper, ErrorType type, String message, Exception e, int code, String sUrlCalled, String code_detail)
    {
        // An empty or unset model list with HTTP 200 and a non-LOGIC error still counts as
        // success, because no models is a valid answer.
        super.handleErrorType(helper, type, message, e, code, sUrlCalled, code_detail);
        //this is the case which equates to lModels = null
        bSuccess = ((code == 200)&& (lModels == null || lModels.size() == NO_MODELS) && (type != ErrorType.LOGIC)) ? true : false;
    }
    @Override
    public boolean bMissingRequiredDataInOrderToBuildObjects()
    {
        // Model parsing needs no prior input.
        return false;
    }
}
