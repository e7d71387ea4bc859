/*
 * Fetches the full language list from the web API on a background thread and hands it to a
 * listener on the main thread. makeGetCall starts the AsyncTask, doInBackground runs
 * getAllLanguages, and onPostExecute passes the resulting LanguageHelper to
 * languagesTaskSuccessful. The listener is always told of success, because a failed call still
 * yields a helper holding a single English entry. As an AsyncTask, each instance can be executed
 * only once.
 */
package tallenix.material.template.dealer.app.data

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.LinkedList

import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.Global.Language
import tallenix.material.template.dealer.app.enums.Environment
import tallenix.material.template.dealer.app.enums.Request
import tallenix.material.template.dealer.app.helpers.LanguageHelper
import tallenix.material.template.dealer.app.helpers.RequestHelper
import tallenix.material.template.dealer.app.helpers.URLHelper
import tallenix.material.template.dealer.app.utils.Utils

class GetLanguagesAll(context: Context, listener: LanguagesListener) : AsyncTask<Void, Void, LanguageHelper>() {

    var context: Context? = null
    var environment: Environment = Environment.LIVE
    lateinit var mListener: LanguagesListener

    init {
        context.getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE)
        this.context = context
        // The environment is read once here and used both for building the URL and for the request
        // helper.
        this.environment = Utils.GetCurrentEnvironment(context)
        this.mListener = listener
    }

    //region Public Methods
    fun setListener(listener: LanguagesListener) {
        mListener = listener
    }

    fun makeGetCall() {
        execute()
    }
    //endregion

    //region Private Methods
    private fun getAllLanguages(): LanguageHelper {
        val helper = LanguageHelper()
        val gson = Gson()

        try {
            val reqHelper = RequestHelper(this.environment, "", "", this.context)
            val type = Request.GET
            val category = "global"
            val entity = "language"
            var headerData: String = ""
            val forceLive = true
            val url = URLHelper.getExternalWebAPIPath(category, entity, headerData, this.environment, forceLive)
            val webRequestDate = RequestHelper.getCurrentUTC_USDate()
            // The signature covers the request type, the entity name and the timestamp. The same
            // webRequestDate is passed into the request parameters, so the signature and the
            // parameters carry one timestamp.
            val securityString = "Basic " + RequestHelper.generateSecurityStringWithTimeStamp(type, entity, headerData.toString(), "", webRequestDate)
            val param = RequestHelper.getWebAPIRequestParameters(webRequestDate, securityString)
            var response: String = ""

            Log.d("langcall", webRequestDate)
            Log.d("langcall", url)

            response = reqHelper.makeGETRequest(url, forceLive, param)
            // An anonymous TypeToken subclass keeps the generic LinkedList<Language> type at
            // runtime, so Gson can build Language objects rather than untyped maps.
            val myType = object : TypeToken<LinkedList<Language>>() {}.type

            val languageList = gson.fromJson<LinkedList<Language>>(response, myType)
            helper.setLanguageList(languageList)

        }catch (ex: Exception){
            Log.d("langcall", "fail" + ex.message)
            // Fall back to English when the list could not be loaded
            if (helper.languages.size < 1){
               var lang: Language = Language(2, "English", "English")
                helper.languages.add(lang)
            }
        }

        return helper
    }
    //endregion

    interface LanguagesListener {
        fun languagesTaskSuccessful(helper: LanguageHelper)
    }

    //region AsyncTask Overrides
    override fun doInBackground(vararg p0: Void?): LanguageHelper {
        return getAllLanguages()
    }
    override fun onPostExecute(result: LanguageHelper) {
        super.onPostExecute(result)
        mListener.languagesTaskSuccessful(result)
    }
    //endregion
}
