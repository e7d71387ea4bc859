package tallenix.material.template.dealer.app.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.cache.CacheBase;
import tallenix.material.template.dealer.app.enums.ErrorType;

/**
 * Base of every helper that parses an answer of our endpoints.
 * <p>
 * JSONRequests.makeRequestAndFillHelper fills it: extractJSONObject turns the body into a
 * JSONObject, extractData reads the API status object (if the answer has one) and calls setUp,
 * and determineSuccessOnData decides bSuccess when no status object can be trusted.
 * </p>
 */
public abstract class JSONHelperWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Status keys of the legacy listings service and of the web API. **/
	public static final String BSUCCESS = "bSuccess";
	public static final String SMESSAGE = "sMessage";
	public static final String SUCCESS = "Success";
	public static final String MESSAGE = "Message";

	public boolean bSuccess;
	/** Message for the user; never null after handleErrorType. **/
	public String sMessage;
	public String sDevMessage;
	/** Message sent by the web service in its status object. **/
	public String sWebServiceMessage;
	public String fullURLRequest;
	/** Raw data the helper was built from, as committed to the cache. **/
	public String originalDataString;
	/**
	 * Transient, so a helper restored from serialized form has no listener until setAlertListener
	 * is called again. Until then the dialog buttons only dismiss.
	 */
	public transient AlertListener mListener;

	/**
	 * Set only by extractData, so it stays false on a helper that was never filled.
	 */
	protected boolean bSetUpSuccessfully;
	private boolean bHasAPISuccessObject;

	public abstract JSONObject extractJSONObject(String sJSONString) throws JSONException;

	public abstract void setUp(JSONObject oJSON) throws JSONException;

	public abstract void determineSuccessOnData(int nResponseCode) throws JSONException;

	public abstract boolean bMissingRequiredDataInOrderToBuildObjects();

	/**
	 * Reads the status object, then builds the helper's objects with setUp. A JSONException in
	 * setUp leaves bSetUpSuccessfully false and its text in sDevMessage.
	 */
	public void extractData(JSONObject oJSON) {
		// Kept before parsing, so a helper whose setUp fails still holds the raw body.
		originalDataString = oJSON.toString();

		// If both key styles are present, bSuccess wins over Success. optBoolean reads true or the
		// string "true" in any case as true, and anything else, JSON null included, as false.
		bHasAPISuccessObject = true;
		if (oJSON.has(BSUCCESS)) {
			bSuccess = oJSON.optBoolean(BSUCCESS);
			sWebServiceMessage = getString(oJSON, SMESSAGE);
		} else if (oJSON.has(SUCCESS)) {
			bSuccess = oJSON.optBoolean(SUCCESS);
			sWebServiceMessage = getString(oJSON, MESSAGE);
		} else {
			bHasAPISuccessObject = false;
		}

		try {
			// setUp runs even when the status object reports failure, so a failed answer can still
			// fill fields.
			setUp(oJSON);
			bSetUpSuccessfully = true;
		} catch (JSONException e) {
			bSetUpSuccessfully = false;
			sDevMessage = e.getMessage();
		}
	}

	/**
	 * True when the answer carried a status object and the helper could be built from it.
	 */
	public boolean isItSafeToDependOnAPISuccessObject() {
		// Both must hold. A status object sitting on a body that setUp could not read is not
		// relied on.
		return bHasAPISuccessObject && bSetUpSuccessfully;
	}

	/**
	 * Body of a POST request; helpers that post override it.
	 */
	public JSONObject getJSONParams() throws JSONException {
		return null;
	}

	public void handleErrorType(ErrorHelper oErrorHelper, ErrorType eType, String sWebServiceName, Exception ex,
								int nStatusCode, String sURL, String sJSONString) {
		// bSuccess is forced to false whatever the status object said. The service's own message
		// is handed on to GetErrorMessage.
		bSuccess = false;
		sMessage = oErrorHelper.GetErrorMessage(eType, sWebServiceName, ex, sWebServiceMessage, nStatusCode, sURL, sJSONString);
		if (sMessage == null)
			sMessage = "";
	}

	/**
	 * Cache the helper's data is kept in; null when it is not cached.
	 */
	public CacheBase getCacheObject(Context context) {
		return null;
	}

	/**
	 * Rebuilds the helper from data read from its cache.
	 */
	public void parseCacheStringData(String sCachedData) {
		try {
			// Cached data takes the same path as a network answer, with code 200. A malformed
			// cache string leaves bSuccess false and the parser's text in sDevMessage.
			extractData(extractJSONObject(sCachedData));
			determineSuccessOnData(200);
		} catch (JSONException e) {
			bSuccess = false;
			sDevMessage = e.getMessage();
		}
	}

	public void setAlertListener(AlertListener listener) {
		this.mListener = listener;
	}

	/**
	 * Dialog showing sMessage, with retry and close buttons that call the AlertListener.
	 * The context must be an Activity.
	 */
	public AlertDialog getErrorAlertDialog(Context context) {
		AlertDialog.Builder oBuilder = new AlertDialog.Builder(context, R.style.CustomErrorAlert);
		oBuilder.setTitle(context.getString(R.string.error));

		View oErrorView = LayoutInflater.from(context).inflate(R.layout.alertdialog_showdevmessage, null);
		((TextView) oErrorView.findViewById(R.id.errormessage)).setText(sMessage);
		// The developer-message part of the layout is always hidden, so only sMessage is shown.
		oErrorView.findViewById(R.id.rlDevMessageWrapper).setVisibility(View.GONE);
		oBuilder.setView(oErrorView);

		oBuilder.setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Without a listener, both buttons only close the dialog.
				if (mListener != null)
					mListener.onRetryAction();
			}
		});
		oBuilder.setNegativeButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (mListener != null)
					mListener.onCloseAction();
			}
		});
		// Back and outside touches do not close it, so closing it always goes through one of the
		// two buttons.
		oBuilder.setCancelable(false);

		return oBuilder.create();
	}

	//JSON lenient getters: a missing or null key gives "", 0 or false.
	protected String getString(JSONObject oJSON, String sKey) {
		// isNull is true for a missing key as well as for JSON null.
		return oJSON.isNull(sKey) ? "" : oJSON.optString(sKey, "");
	}

	protected int getInt(JSONObject oJSON, String sKey) {
		return oJSON.isNull(sKey) ? 0 : oJSON.optInt(sKey, 0);
	}

	protected boolean getBoolean(JSONObject oJSON, String sKey) {
		return oJSON.isNull(sKey) ? false : oJSON.optBoolean(sKey, false);
	}

	public interface AlertListener {
		void onRetryAction();

		void onCloseAction();
	}
}
