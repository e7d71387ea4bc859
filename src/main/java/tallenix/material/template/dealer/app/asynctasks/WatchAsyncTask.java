/*
 * Adds a listing to the user's watch list or removes it, on a background thread, and passes the
 * UserHelper result to a listener. The listing type and current interest come from the Detail, the
 * listing ID from the Listing, and the auth ID and hash from the User, with the auth ID chosen for
 * the industry named by sIndustry. The optional progress bar is shown before the request and
 * hidden after the listener callback. setHandler must be called before the task finishes for the
 * result to be delivered.
 */
package tallenix.material.template.dealer.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import tallenix.material.template.dealer.app.classes.Detail;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.helpers.UserHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class WatchAsyncTask extends AsyncTask<String, Void, UserHelper> {

	ProgressBar pbContent;
	Context mContext;
	User oUser;
	Listing oListing;
	Detail oDetail;
	String sIndustry;
	WatchListener mListener;
	
	public WatchAsyncTask(ProgressBar pbContent, String sIndustry, User oUser, 
			Listing oListing, Detail oDetail,Context mContext) {
		this.pbContent = pbContent;
		this.sIndustry = sIndustry;
		this.oUser = oUser;
		this.oListing = oListing;
		this.oDetail = oDetail;
		this.mContext = mContext;
	}

	public void setHandler(WatchListener mListener) {
		this.mListener = mListener;
	}

	@Override
	protected UserHelper doInBackground(String... params) {
		JSONRequests jsonReq = new JSONRequests(mContext);
		// Cancellation is checked only before the request, so a task cancelled while the request
		// runs still completes the call.
		if(isCancelled())
			return null;
		// The action sent is the opposite of the current bOfInterest value, so each run toggles
		// the listing's watch state on the server.
		return jsonReq.editWatchList(sIndustry, oDetail.eListingType.getName(), 
				oListing.ListingID, getAction(oDetail.bOfInterest), 
				String.valueOf(oUser.GetAuthIDByIndustry(Industry.GetEnumIndustryByString(sIndustry))), 
				oUser.sUserAuthIDHash);
	}
	
	@Override
	protected void onPostExecute(UserHelper oUserHelper) {
		// bSuccess decides which listener method runs; a missing listener skips both, but the bar
		// below is still hidden.
		if (oUserHelper.bSuccess){
			if(mListener != null)
				mListener.watchTaskSuccessful(oUserHelper);
		}else{
			if(mListener != null)
				mListener.handleError(oUserHelper);
		}
		if(pbContent != null)
			pbContent.setVisibility(View.GONE);
    }
	
	@Override
	protected void onPreExecute() {
		if(pbContent != null)
			pbContent.setVisibility(View.VISIBLE);
	}
	
	public interface WatchListener {
		void watchTaskSuccessful(UserHelper oUserHelper);
		void handleError(UserHelper oUserHelper);
	}
	
	/**
	 * Gets the watch list action for the current interest state
	 */
	private String getAction(boolean isInterested){
		// True, meaning the listing is already watched, gives "remove"; false gives "add".
		if(isInterested){
			return "remove";
		}else{
			return "add";
		}
	}
}
