/*
 * Holds the key names and helper builders for the JSON search body sent to the API, plus a list of
 * filters. buildTallenixSearchBody wraps a ready JSONArray of filters with a null SearchProperties
 * and an AndOr of "And". getJSONParams instead serializes FilterList through each
 * TallenixSearchFilter and emits only the FilterList key.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TallenixSearch implements Serializable
{
    /** Search Property Fields **/
    public static final String FIELD = "Field";
    public static final String OPERATOR = "Operator";
    public static final String ARGUMENT = "Argument";

    /* Operator values */
    public static final class Operator
    {
        /**
         * TallenixSearchFilter uses EQUALS as its default operator.
         */
        public static final String CONTAINS = "Contains";
        public static final String EQUALS = "Equals";
    }

    /** TallenixSearch properties **/
    public static final String SEARCHPROPERTIES = "SearchProperties";
    public static final String ANDOR = "AndOr";
    public static final String FILTERLIST = "FilterList";
    public static final String SUCCESS = "Success";
    public static final String MESSAGE = "Message";
    public static final String AND = "And";

    /* Constructor Fields */
    public boolean Success;
    public String CheckSum;
    public String Message;

    /**
     * Starts empty rather than null, so getJSONParams on a new instance produces an empty
     * FilterList array.
     */
    public List<TallenixSearchFilter> FilterList = new ArrayList<TallenixSearchFilter>();

		/*
         * This function builds and returns the JSON object that represents the Search parameter that gets passed
		 * to the API endpoint.
		 */

    public JSONObject buildTallenixSearchBody(JSONArray filterList) throws JSONException
    {
        // SearchProperties = null
        // AndOr = AND
        // FilterList = the given filter list
        final JSONObject searchParams = new JSONObject();
        // JSONObject.NULL keeps the key with a JSON null, whereas a plain Java null would leave
        // the key out.
        searchParams.put(SEARCHPROPERTIES, JSONObject.NULL);
        searchParams.put(FILTERLIST, filterList);
        // Always "And"; this method offers no way to choose another combinator.
        searchParams.put(ANDOR, AND);
        return searchParams;
    }

    // Returns an object whose "SearchProperties" is an empty string
    public static JSONObject emptySearchProperties() throws JSONException
    {
        final JSONObject jSearchproperties = new JSONObject();
        jSearchproperties.put(SEARCHPROPERTIES, "");
        return jSearchproperties;
    }

    /**
     * Uses capitalized keys "Field", "Operator", "Argument", unlike TallenixSearchFilter, which
     * uses lowercase keys.
     */
    public static JSONObject addFilterProperty(String field, String operator, String argument) throws JSONException
    {
        final JSONObject jObject = new JSONObject();
        jObject.put(FIELD, field);
        jObject.put(OPERATOR, operator);
        jObject.put(ARGUMENT, argument);
        return jObject;
    }

    /**
     * Same as the String overload, but stores the argument as a JSON boolean, so true is sent as
     * true rather than "true".
     */
    public static JSONObject addFilterProperty(String field, String operator, boolean argument) throws JSONException
    {
        final JSONObject jObject = new JSONObject();
        jObject.put(FIELD, field);
        jObject.put(OPERATOR, operator);
        jObject.put(ARGUMENT, argument);
        return jObject;
    }

    /**
     * No AndOr or SearchProperties is added here; callers that need them use
     * buildTallenixSearchBody.
     */
    public JSONObject getJSONParams() throws JSONException
    {
        final JSONObject jsonParams = new JSONObject();
        final JSONArray a = new JSONArray();
        for (TallenixSearchFilter filter : this.FilterList)
        {
            a.put(filter.getJSONParams());
        }
        jsonParams.put(FILTERLIST, a);
        return jsonParams;
    }
}
