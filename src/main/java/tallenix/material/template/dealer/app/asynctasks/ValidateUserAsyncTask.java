/*
 * Checks a username, password and industry against the server on a background thread and passes
 * the resulting UserHelper to a listener. The optional progress bar is shown in onPreExecute and
 * hidden after the listener has run. setHandler must be called before the task finishes, because a
 * null listener is skipped and the result is then dropped.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.helpers.UserHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class ValidateUserAsyncTask extends AsyncTask<String, Void, UserHelper> {

	ProgressBar pbContent;
	String sUsername, sPassword, sIndustry;
	Context mContext;
	UserValidationListener mListener;
	
	public ValidateUserAsyncTask(ProgressBar pbContent, String sIndustry, 
			String sUsername, String sPassword, Context mContext) {
		this.pbContent = pbContent;
		this.sIndustry = sIndustry;
		this.sUsername = sUsername;
		this.sPassword = sPassword;
		this.mContext = mContext;
	}

	public void setHandler(UserValidationListener mListener) {
		this.mListener = mListener;
	}

	@Override
	protected UserHelper doInBackground(String... params) {
		JSONRequests jsonReq = new JSONRequests(mContext);
		UserHelper oUserHelper = jsonReq.validateUser(sUsername, sPassword, sIndustry);
		// After cancellation AsyncTask calls onCancelled instead of onPostExecute, so this null
		// result never reaches the bSuccess check.
		if(isCancelled())
			return null;
		return oUserHelper;
	}
	
	@Override
	protected void onPostExecute(UserHelper oUserHelper) {
		// bSuccess decides which listener method receives the result; both get the same
		// UserHelper.
		if (oUserHelper.bSuccess){
			if(mListener != null)
				mListener.validationSuccessful(oUserHelper);
		}else{
			if(mListener != null)
				mListener.handleError(oUserHelper);
		}
		// The bar is hidden even when no listener is set.
		if(pbContent != null)
			pbContent.setVisibility(View.GONE);
    }
	
	@Override
	protected void onPreExecute() {
		if(pbContent != null)
			pbContent.setVisibility(View.VISIBLE);
	}
	
	public interface UserValidationListener {
		void validationSuccessful(UserHelper oUserHelper);
		void handleError(UserHelper oUserHelper);
	}
}
