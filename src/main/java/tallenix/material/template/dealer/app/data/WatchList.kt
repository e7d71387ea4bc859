/*
 * Sends an edit-watchlist GET request on a background thread and reports the outcome to a
 * listener. The fields are lateinit, so watchAsyncTask and setHandler must both be called before
 * execute. Otherwise reading model, mContext or mListener throws
 * UninitializedPropertyAccessException. editWatchlist turns the model's fields into request
 * parameters and passes them, with a new UserHelper, to JSONRequests. The returned helper's
 * bSuccess flag chooses the callback.
 */
package tallenix.material.template.dealer.app.data

import android.content.Context
import android.os.AsyncTask

import tallenix.material.template.dealer.app.classes.ParamList
import tallenix.material.template.dealer.app.classes.RequestParam
import tallenix.material.template.dealer.app.datamodels.ListingsAPI.WatchList.WatchListAPIModel
import tallenix.material.template.dealer.app.enums.Industry
import tallenix.material.template.dealer.app.enums.Request
import tallenix.material.template.dealer.app.helpers.URLHelper
import tallenix.material.template.dealer.app.helpers.UserHelper
import tallenix.material.template.dealer.app.network.JSONRequests
import tallenix.material.template.dealer.app.utils.Utils

class WatchList() : AsyncTask<Void, Void, UserHelper>() {
    lateinit var model: WatchListAPIModel
    lateinit var mContext: Context
    lateinit var mListener : WatchListListener

    interface WatchListListener {
        fun watchTaskSuccessful(oHelper: UserHelper)
        fun watchTaskUnsuccessful(oHelper: UserHelper)
    }

    /**
     * Must run before execute, because doInBackground reads both model and mContext.
     */
    fun watchAsyncTask(model: WatchListAPIModel, context: Context) {
        this.model = model
        this.mContext = context
    }

    fun setHandler(listener: WatchListListener) {
        mListener = listener
    }

    override fun doInBackground(vararg parameters: Void?): UserHelper {
        return editWatchlist()
    }

    /**
     * Both callbacks receive the helper, so a failure handler can inspect it as well.
     */
    override fun onPostExecute(result: UserHelper?) {
        super.onPostExecute(result)
        if (result!!.bSuccess)
            mListener.watchTaskSuccessful(result)
        else
            mListener.watchTaskUnsuccessful(result)
    }

    fun editWatchlist(): UserHelper {
        val oHelper = UserHelper()
        val environment = Utils.GetCurrentEnvironment(this.mContext)
        val strServiceURL = "/listingsservicesecure/ListingsAPI_1_0.svc/rest"
        // The industry string in the model is turned into an Industry value, which URLHelper
        // combines with the service path and method name.
        val webMethodPath = URLHelper.getWebMethodPath(strServiceURL,"EditWatchList",environment,Industry.GetEnumIndustryByString(model.industry))
        val parameters = ParamList<RequestParam>()
        parameters.add(RequestParam("nListingID", model.listingID))
        parameters.add(RequestParam("sListingType", model.listingType))
        parameters.add(RequestParam("sAction", model.action))
        parameters.add(RequestParam("sUserAuthID", model.userAuthID))
        parameters.add(RequestParam("sUserAuthIDHash", model.userAuthIDHash))
        parameters.add(RequestParam("sIndustry", model.industry))
        // oHelper is passed in and the result is cast back to UserHelper, so any other returned
        // type would throw ClassCastException.
        val oHelperReturned = JSONRequests(mContext).makeRequestAndFillHelper(
            Request.GET, oHelper
            , "EditWatchList", webMethodPath, parameters, true
            , false, null) as UserHelper
        return oHelperReturned
    }
}
