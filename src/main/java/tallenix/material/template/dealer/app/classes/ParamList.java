/*
 * A list that accepts only RequestParam items and builds a query string as each one is added; any
 * other type is refused and add returns false.
 */
package tallenix.material.template.dealer.app.classes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamList<E> extends ArrayList<E>
{
	private static final long serialVersionUID = -2101453496584515844L;
	
	private String sParamQuery;
	
	public ParamList()
	{
		sParamQuery = "?";
	}
	
	@Override
	public boolean add(E o)
	{
		if(o instanceof RequestParam)
		{
			if(super.add(o))
			{
				// Example: adding a=1 and then b=2 builds "?a=1&b=2&".
				sParamQuery += ((RequestParam)o).sParamName + "=" + ((RequestParam)o).sParamValue + "&";
				return true;
			}
		}
		return false;
	}
	
	public String getParamString()
	{
		// The trimmed string is stored back, so "?a=1&b=2&" becomes "?a=1&b=2"; with no params the
		// lone "?" is cut, leaving an empty string.
		sParamQuery = sParamQuery.substring(0, sParamQuery.length() - 1);//remove the trailing amp &.
		return sParamQuery;
	}
	
	public String getParamStringForHash(boolean bRemoveLastText)
	{
		if(bRemoveLastText)
			sParamQuery = sParamQuery.substring(0, sParamQuery.length() - 1);//remove the trailing amp &.
		
		// With trimming, "?a=1&b=2&" becomes "a=1,b=2", and this also replaces the stored query.
		sParamQuery = sParamQuery.replace("&", ",");
		sParamQuery = sParamQuery.replace("?", "");
		return sParamQuery;
	}
	
	public static JSONObject convertListToJSONObject(ParamList<RequestParam> _params)
	{
		JSONObject jsonParams = new JSONObject();
		
		for (RequestParam param: _params)
		{
			// Writes the converted value back into each param, turning + into spaces, so the list
			// passed in is changed as well.
			param.sParamValue = param.sParamValue.toString().replace("+", " ");
			try
			{
				jsonParams.put(param.sParamName, param.sParamValue);
			} 
			catch (JSONException e)
			{
			}
		}
		
		return jsonParams;
	}
}
