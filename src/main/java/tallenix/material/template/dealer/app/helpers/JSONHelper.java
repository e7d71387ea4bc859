/*
 * Each getter checks hasKey first, so an absent key and an explicit JSON null both give the
 * default: for {"n":null}, getValidJSONString returns "" rather than "null", and getValidJSONInt
 * returns 0.
 */
package tallenix.material.template.dealer.app.helpers;

import org.json.JSONObject;

/**
 * Lenient JSON getters: a missing or JSON-null field becomes "", false or 0 instead of throwing.
 */
public class JSONHelper {

    public boolean hasKey(JSONObject jsonData, String fieldName) {
        return jsonData.has(fieldName) && !jsonData.isNull(fieldName);
    }

    public String getValidJSONString(JSONObject jsonData, String fieldName) {
        return hasKey(jsonData, fieldName) ? jsonData.optString(fieldName, "") : "";
    }

    public boolean getValidJSONBoolean(JSONObject jsonData, String fieldName) {
        // A present value of another type, such as the string "yes", falls back to false through
        // optBoolean.
        return hasKey(jsonData, fieldName) && jsonData.optBoolean(fieldName, false);
    }

    public int getValidJSONInt(JSONObject jsonData, String fieldName) {
        return hasKey(jsonData, fieldName) ? jsonData.optInt(fieldName, 0) : 0;
    }
}
