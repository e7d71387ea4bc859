/*
 * Looks up the IDs of application versions that match this app's name, the Android platform and
 * the version number held in resources. getJSONParams builds the three search filters and keeps
 * the search object, which bMissingRequiredDataInOrderToBuildObjects then checks. The response is
 * a bare JSON array, so extractJSONObject wraps it under "data" for setUp to read back as a list
 * of integers.
 */
package tallenix.material.template.dealer.app.helpers;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.TallenixSearch;
import tallenix.material.template.dealer.app.classes.TallenixSearchFilter;
import tallenix.material.template.dealer.app.utils.Utils;

public class AppVersioningSearchHelper extends JSONHelperWrapper implements Serializable
{
	// ----- Class Members
	public List<Integer>					lApplicationVersionIDs		= new ArrayList<Integer>();
	private Context							mContext;
	private TallenixSearch					oSearch;

	public AppVersioningSearchHelper( Context context )
	{
		mContext = context;
	}

	@Override
	public void setUp( JSONObject jsnObject ) throws JSONException
	{
		int nAppVersionID;
		JSONArray jsnArray = jsnObject.getJSONArray( "data" );
		// The list is replaced rather than appended to, so a repeated parse holds only the latest
		// response.
		lApplicationVersionIDs = new ArrayList<Integer>();
		for( int i = 0; i < jsnArray.length(); i++ )
		{
			// The cast assumes every array element is an Integer; a string or decimal element
			// throws ClassCastException.
			nAppVersionID = (Integer) jsnArray.get( i );
			lApplicationVersionIDs.add( nAppVersionID );
		}
	}

	@Override
	public boolean bMissingRequiredDataInOrderToBuildObjects()
	{
		// Stays true until getJSONParams has run, because oSearch is only assigned there.
		return oSearch == null || oSearch.FilterList == null || oSearch.FilterList.size() == 0;
	}

	@Override
	public JSONObject getJSONParams() throws JSONException
	{
		String sVersionNumber = mContext.getResources().getString( R.string.input_VersionNumber );
		oSearch = new TallenixSearch();
		String sAppName;
		if( !Utils.IsHostedApp() )
		{
			// Spaces and a "_debug" suffix are stripped, so a label such as "My App_debug" becomes
			// "MyApp" and a debug build searches under the same name as a release build.
			sAppName =
					mContext.getString( R.string.app_name ).replace( " ", "" ).replace( "_debug", "" );
		}
		else
		{
			sAppName = "Tallenix.Android.DealerHostedApps";
		}
		oSearch.FilterList.add( new TallenixSearchFilter( "applicationname", sAppName ) );
		oSearch.FilterList.add( new TallenixSearchFilter( "platform", "android" ) );
		oSearch.FilterList.add( new TallenixSearchFilter( "applicationversion", sVersionNumber ) );
		return oSearch.getJSONParams();
	}

	@Override
	public JSONObject extractJSONObject( String sJson ) throws JSONException
	{
		// The response is a top-level array, which a JSONObject cannot hold directly, so it is
		// wrapped under the "data" key that setUp reads.
		JSONArray jsnArray = new JSONArray( sJson );

		JSONObject jsnObject = new JSONObject();
		jsnObject.put( "data", jsnArray );
		return jsnObject;
	}

	@Override
	public void determineSuccessOnData( int nStatusCode ) throws JSONException
	{
		bSuccess = bSetUpSuccessfully;
		sMessage = "";
	}
}
