/*
 * Runs a registration search as a POST request on a background thread and hands the first record
 * in the reply to a listener on the main thread. The constructor stores the context, search model,
 * environment and listener, and makeSearchCall starts the task. doInBackground signs the model's
 * JSON with a UTC timestamp, posts it, and parses the reply with Gson as a list of models.
 * onPostExecute picks the success or failure callback from the result's success flag. Because
 * execute is used, each instance can run only once.
 */
package tallenix.material.template.dealer.app.data

import android.content.Context
import android.os.AsyncTask

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

import java.util.LinkedList

import tallenix.material.template.dealer.app.datamodels.RegistrationAPI.RegistrationSearchApiModel
import tallenix.material.template.dealer.app.enums.Environment
import tallenix.material.template.dealer.app.enums.Request
import tallenix.material.template.dealer.app.helpers.RegistrationHelper
import tallenix.material.template.dealer.app.helpers.RequestHelper
import tallenix.material.template.dealer.app.helpers.URLHelper
import tallenix.material.template.dealer.app.utils.Utils

class RegistrationSearch(context: Context, model: RegistrationSearchApiModel, regSearchAPIListener: RegSearchAPIListener) :
    AsyncTask<Void, Void, RegistrationSearchApiModel> () {

    /**
     * The LIVE default is replaced in init by the environment stored for the context.
     */
    var environment: Environment = Environment.LIVE
    var regHelper: RegistrationHelper = RegistrationHelper()
    var regSearchApiModel: RegistrationSearchApiModel = RegistrationSearchApiModel()
    var context: Context? = null

    lateinit var mListener : RegSearchAPIListener

    init {
        this.context = context
        this.regSearchApiModel = model
        var preferences = context.getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE)
        this.environment = Utils.GetCurrentEnvironment(context)
        mListener = regSearchAPIListener
    }

    /**
     * The context is set from a non-null constructor argument, so the search normally runs;
     * otherwise an empty model is returned.
     */
    override fun doInBackground(vararg p0: Void?): RegistrationSearchApiModel {
        var registration = RegistrationSearchApiModel()
        if (this.context != null) {
            registration = searchRegistration()
        }
        return registration
    }

    override fun onPostExecute(result: RegistrationSearchApiModel) {
        super.onPostExecute(result)
        // The success flag is read from the parsed server record, or is false when the reply was
        // empty or unparsable.
        if (result.success) {
            mListener.regSearchAPITaskSuccessful(result)
        } else {
            mListener.regSearchAPITaskUnsuccessful()
        }
    }

    fun makeSearchCall() {
        execute()
    }

    /**
     * Replaces the constructor's listener, and only takes effect if set before onPostExecute runs.
     */
    fun setListener(listener: RegSearchAPIListener) {
        mListener = listener
    }

    private fun searchRegistration(): RegistrationSearchApiModel {
        val oRequestHelper = RequestHelper(this.environment, "", "", this.context)
        val sRequestURL = URLHelper.resetUrlForStg(URLHelper.getWebAPIPath("Registrations", "Registration/search", "", this.environment), this.environment)
        // The same timestamp goes into the signature and the request parameters, so both must come
        // from this one value.
        val strDate = RequestHelper.getCurrentUTC_USDate()
        // The security string is signed with the controller part of the path only
        val strSecurity = RequestHelper.generateSecurityStringWithTimeStamp(
            Request.POST
            , "Registration/search".split("/")[0]
            , this.regSearchApiModel.toTallenixSearchSignInJSON().toString()
            , ""
            , strDate
        )
        val paramList = RequestHelper.getWebAPIRequestParameters(strDate, strSecurity)
        val strServerJSON = oRequestHelper.makePOSTRequest(sRequestURL, this.regSearchApiModel.toTallenixSearchSignInJSON(), true, paramList)
        val registration = RegistrationSearchApiModel()
        if (strServerJSON.isNotEmpty()) {
            // A TypeToken keeps the generic element type, which erasure would otherwise lose at
            // runtime.
            val searchType = object: TypeToken<LinkedList<RegistrationSearchApiModel>>() {}.type
            // Malformed JSON becomes an empty list, so a bad reply ends in the failure callback
            // instead of an exception.
            val linkedList: LinkedList<RegistrationSearchApiModel> = try {
                Gson().fromJson(strServerJSON, searchType)
            } catch (e: JsonParseException) {
                LinkedList()
            }
            // Only the first record is kept. For example, a reply holding two records returns the
            // first, with its own success flag.
            if (linkedList.size > 0) {
                return linkedList.first
            } else {
                registration.success = false
            }
        } else {
            registration.success = false
        }
        return registration
    }

    interface RegSearchAPIListener {
        fun regSearchAPITaskSuccessful(model: RegistrationSearchApiModel?)
        fun regSearchAPITaskUnsuccessful()
    }
}
