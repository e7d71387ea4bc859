/*
 * Looks up an SMS-enabled call-stats number for a listing's phone and builds an SMS text about the
 * vehicle. getCallStatsPhoneNumber sends a search on the detail's phone. If the shared
 * CallStatsPhoneNumber record then reports SMS, a second request fetches that record and the
 * message is composed from the detail. The two fill methods parse the search and get-one responses
 * into that same record, which is finally attached to the detail. setUp and determineSuccessOnData
 * do nothing here.
 */
package tallenix.material.template.dealer.app.helpers;

import android.content.Context;

import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.Detail;
import tallenix.material.template.dealer.app.classes.ParamList;
import tallenix.material.template.dealer.app.classes.RequestParam;
import tallenix.material.template.dealer.app.classes.TallenixSearch;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.CallStatsPhoneNumber.CallStatsPhoneNumber;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class CallStatsPhoneNumberHelper extends JSONHelperWrapper implements Serializable
{
	// ----- Keys
	public String ID = "Id";
	public String PHONENUMBER = "PhoneNumber";
	public String DISPLAYNUMBER = "DisplayNumber";
	public String SUCCESS = "Success";

	public CallStatsPhoneNumber	CallStatsPhoneNumber = new CallStatsPhoneNumber();

	// ----- Temporary variables
	private Context	context;

	@Override
	public void setUp( JSONObject jsnObject ) throws JSONException
	{
	}

	@Override
	public JSONObject extractJSONObject( String jsnString ) throws JSONException
	{
		JSONArray jsnArray = new JSONArray( jsnString );
		// Only the first element of the response array is used; an empty array throws
		// JSONException.
		return jsnArray.getJSONObject( 0 );
	}

	@Override
	public void determineSuccessOnData( int nStatusCode ) throws JSONException
	{
	}

	@Override
	public boolean bMissingRequiredDataInOrderToBuildObjects()
	{
		return false;
	}
	
	public void buildSMSMessage( Detail oDetail )
	{
		String sVehicle = "";
		// A zero year is left out, so the vehicle text then starts with the manufacturer.
		if( !String.valueOf( oDetail.Year ).trim().isEmpty() && oDetail.Year != 0 )
		{
			sVehicle = String.valueOf( oDetail.Year ).toString() + " ";
		}
		if( !oDetail.Manufacturer.trim().isEmpty() )
		{
			sVehicle = sVehicle + oDetail.Manufacturer + " ";
		}
		if( !oDetail.Model.trim().isEmpty() )
		{
			sVehicle = sVehicle + oDetail.Model;
		}
		CallStatsPhoneNumber.Message = "I have a question about the " + sVehicle + " " + oDetail.Website;
	}

	public DetailsHelper getCallStatsPhoneNumber( Context mContext, DetailsHelper detailsHelper ) throws JSONException, IOException, RequestHelper.BadHTTPRequestException,
			NoSuchAlgorithmException
	{
		context = mContext;
		JSONObject jsnParams = new JSONObject();
		JSONArray jsnSearchFilterArray = new JSONArray();
		// Without a phone number no search is sent and no tracking number is looked up.
		if ( detailsHelper.oDetail.Phone != null && !detailsHelper.oDetail.Phone.isEmpty() )
		{
			// The search needs a number that contains the detail's phone and has SMS enabled.
			jsnSearchFilterArray.put( TallenixSearch.addFilterProperty( "PhoneNumber", "Contains", detailsHelper.oDetail.Phone ) );
			jsnSearchFilterArray.put( TallenixSearch.addFilterProperty( "IsSMSEnabled", "Equals", true ) );
			jsnParams = CallStatsPhoneNumber.TallenixSearch.buildTallenixSearchBody( jsnSearchFilterArray );
		}
		else
		{
			// The detail still receives this helper's record, left empty because no lookup ran.
			detailsHelper.oDetail.CallStatsPhoneNumber = CallStatsPhoneNumber;
			return detailsHelper;
		}

		JSONRequests jsonRequests = new JSONRequests( context );
		detailsHelper = jsonRequests.searchCallStatsPhoneNumber( detailsHelper, jsnParams );

		// In this class HasSMS is set true only by fillCallStatsPhoneNumberSearchResults, so the
		// second request runs only after a search result with an ID has been stored in this
		// record.
		if( CallStatsPhoneNumber.HasSMS )
		{
			ParamList<RequestParam> lParams = new ParamList<RequestParam>();
			
			lParams.add( new RequestParam( "Id", CallStatsPhoneNumber.Id ) );
			detailsHelper = jsonRequests.getOneCallStatsPhoneNumber( detailsHelper, lParams );
			buildSMSMessage( detailsHelper.oDetail );
		}
		detailsHelper.oDetail.CallStatsPhoneNumber = CallStatsPhoneNumber;

		return detailsHelper;
	}
	
	public CallStatsPhoneNumber fillCallStatsPhoneNumberSearchResults( String jsonString ) throws JSONException
	{
		if( jsonString != null && !jsonString.isEmpty() )
		{
			JSONArray jsnArray = new JSONArray( jsonString );
			if( !jsnArray.isNull( 0 ) )
			{
				// Only element 0 is taken, so [123, 456] gives Id "123". String.valueOf of an int
				// is never empty, so HasSMS becomes true whenever that element is present and
				// numeric.
				CallStatsPhoneNumber.Id = String.valueOf( jsnArray.getInt( 0 ) );
				if ( !CallStatsPhoneNumber.Id.isEmpty() )
				{
					CallStatsPhoneNumber.HasSMS = true;
				}
			}
		}
		return CallStatsPhoneNumber;
	}
	
	public CallStatsPhoneNumber fillCallStatsPhoneNumberGetOneResults( String jsonString ) throws JSONException
	{
		if( jsonString != null && !jsonString.isEmpty() )
		{
			JSONObject jsnObject = new JSONObject( jsonString );
			CallStatsPhoneNumber.DisplayNumber = returnValidJSONString( jsnObject, DISPLAYNUMBER );
			// A missing or null Success key reads as false.
			CallStatsPhoneNumber.TallenixSearch.Success = returnValidJSONBoolean( jsnObject, SUCCESS );
		}
		return CallStatsPhoneNumber;
	}

	/**
	 * Returns "" when the key is missing or holds JSON null, so absence never raises JSONException
	 * here.
	 */
	public String returnValidJSONString( JSONObject jsnObject, String sValue ) throws JSONException
	{
		if( jsnObject.has( sValue ) && !jsnObject.isNull( sValue ) )
		{
			return jsnObject.getString( sValue );
		}
		return "";
	}
	
	public Boolean returnValidJSONBoolean( JSONObject jsnObject, String sValue ) throws JSONException
	{
		if( jsnObject.has( sValue ) && !jsnObject.isNull( sValue ) )
		{
			return jsnObject.getBoolean( sValue );
		}
		return false;
	}
}
