/*
 * Serializes one search condition under lowercase field, operator and argument keys. Operator
 * starts as Equals and can be reassigned before getJSONParams; Argument is put as given, so its
 * JSON type follows the Java value.
 */
package tallenix.material.template.dealer.app.classes;

import org.json.JSONException;
import org.json.JSONObject;

public class TallenixSearchFilter
{
	public String Field;
	public String Operator = TallenixSearch.Operator.EQUALS;
	public Object Argument;

	// Json Names
	private static final String JSON_FIELD = "field";
	private static final String JSON_OPERATOR = "operator";
    private static final String JSON_ARGUMENT = "argument";
	
	public TallenixSearchFilter(String _field, Object _value)
	{
		Field = _field;
		Argument = _value;
	}
	
	public JSONObject getJSONParams() throws JSONException
	{
		JSONObject jsonSearchFilter = new JSONObject();
		jsonSearchFilter.put(JSON_FIELD, Field);
		jsonSearchFilter.put(JSON_OPERATOR, Operator);
        jsonSearchFilter.put(JSON_ARGUMENT, Argument);
		return jsonSearchFilter;
	}
	
}
