/*
 * A name and value pair for a request; the value is kept as an Object, so strings, ints and
 * booleans are stored boxed and turned into text only when read.
 */
package tallenix.material.template.dealer.app.classes;

import tallenix.material.template.dealer.app.helpers.RequestHelper;

public class RequestParam
{
	public String sParamName;
	public Object sParamValue;
	
	public RequestParam(String _name)
	{
		sParamName = _name;
		sParamValue = "";
	}
	
	public RequestParam(String _name, String _value)
	{
		sParamName = _name;
		sParamValue = _value;
	}
	
	public RequestParam(String _name, int _value)
	{
		sParamName = _name;
		sParamValue = _value;
	}
	
	public RequestParam(String _name, Object _value)
	{
		sParamName = _name;
		sParamValue = _value;
	}
	
	public RequestParam(String _name, boolean _value)
	{
		sParamName = _name;
		sParamValue = _value;
	}
	
	public RequestParam(String _name, String _value, boolean _bEncode)
	{
		sParamName = _name;
		
		if(_bEncode)
			sParamValue = RequestHelper.encode(_value );
		else
			sParamValue = _value;
	}
}
