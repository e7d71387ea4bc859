/*
 * Records a request's arguments, method signature and time, either read back from JSON or created
 * now with the current local time formatted as yyyy/MM/dd HH:mm:ss. The JSON constructor throws
 * JSONException if any of its three keys is missing.
 */
package tallenix.material.template.dealer.app.classes;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviousRequest 
{
	public String request;
	public String methodSignature;
	public String date;
	
	public PreviousRequest(JSONObject _data) throws JSONException
	{
		request = _data.getString("request");
		methodSignature = _data.getString("methodsignature");
		date = _data.getString("date");
	}
	
	public PreviousRequest(String _args, String _methodSig)
	{
		request = _args;
		methodSignature = _methodSig;
		date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}
}
