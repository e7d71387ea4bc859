package tallenix.material.template.dealer.app.classes;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.Industry;

/**
 * Map of search parameters to string values, with blank values kept as empty strings.
 */
public class SearchParameterCollection implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	HashMap<DetailedSearchParameters, String> mParams = new HashMap<DetailedSearchParameters, String>();
	
	/**
	 * Adds an item to the collection.
	 * Param: the DetailedSearchParameters enum
	 * Vaue: the string value
	 * 
	 * @param _param
	 * @param _value
	 */
	public void add(DetailedSearchParameters _param, String _value)
	{
		// Invalid or missing values are stored as "" so the key is still present and sent.
		if(Validation.isValidString(_value))
			mParams.put(_param, _value);
		else
			mParams.put(_param, "");
	}
	
	/**
	 * Adds an item to the collection.
	 * Param: the DetailedSearchParameters enum
	 * Vaue: the integer value
	 * @param _param
	 * @param _value
	 */
	public void add(DetailedSearchParameters _param, int _value)
	{
		add(_param, String.valueOf(_value));
	}
	
	public void remove(DetailedSearchParameters _param)
	{
		mParams.remove(_param);
	}
	
	public void clear()
	{
		mParams.clear();
	}
	
	/**
	 * Returns a new collection holding the same parameters, so adding to it leaves this one as it is.
	 */
	public SearchParameterCollection copy()
	{
		SearchParameterCollection oCopy = new SearchParameterCollection();
		oCopy.mParams.putAll(mParams);
		return oCopy;
	}
	
	/**
	 * Returns "" for both an absent key and a blank value.
	 */
	public String get(DetailedSearchParameters _param)
	{
		String sReturn = "";
		
		if(mParams.containsKey(_param))
			sReturn = mParams.get(_param);
		
		if(Validation.isValidString(sReturn))
			return sReturn;
		else
			return "";
	}
	
	/**
	 * Returns the default when the stored value is absent or blank.
	 */
	public String get(DetailedSearchParameters _param, String _sDefaultReturnIfEmpty)
	{
		String sReturn = get(_param);
		
		if(Validation.isValidString(sReturn))
			return sReturn;
		else
			return _sDefaultReturnIfEmpty;
	}
	
	// Returns a required object: jsonSearchParameters
	public JSONObject getJSONParameters(HashMap<DetailedSearchParameters, String> _params, Industry _industry)
	{	
		JSONObject jsonSearchParameters = new JSONObject();
		
		try
		{
			if(_params != null)
				mParams.putAll(_params);
			
			for(Map.Entry<DetailedSearchParameters, String> param : mParams.entrySet())
			{
				DetailedSearchParameters key = param.getKey();
				String sValue = param.getValue();
				
				if(Validation.isValidString(sValue))
				{
					jsonSearchParameters.put( key.sParamName, sValue );
				}
				else
				{
					jsonSearchParameters.put( key.sParamName, "" );
				}
			}
		}
		catch (JSONException e)
		{
			Log.e("ERROR", "Error building JSONSearchParameters in SearchParameterCollection class");
		}
		
		
		return jsonSearchParameters;
	}
}
