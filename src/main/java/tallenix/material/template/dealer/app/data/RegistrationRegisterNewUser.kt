/*
 * Posts a new-user registration model to the web API on a background thread and reports the parsed
 * reply to a listener. setListener must be called before makeRegistrationCall, because
 * onPostExecute and onCancelled both use the lateinit listener. registerNewUser builds the signed
 * POST, and onPostExecute sends the result to the successful or unsuccessful callback according to
 * its success flag. Cancellation reports failure with a fresh, empty model.
 */
package tallenix.material.template.dealer.app.data

import android.content.Context
import android.os.AsyncTask

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import tallenix.material.template.dealer.app.datamodels.RegistrationAPI.RegistrationNewUserApiModel
import tallenix.material.template.dealer.app.enums.Environment
import tallenix.material.template.dealer.app.enums.Request
import tallenix.material.template.dealer.app.helpers.RegistrationHelper
import tallenix.material.template.dealer.app.helpers.RequestHelper
import tallenix.material.template.dealer.app.helpers.URLHelper
import tallenix.material.template.dealer.app.utils.Utils

class RegistrationRegisterNewUser(context: Context, regAPIModel: RegistrationNewUserApiModel) : AsyncTask<Void, Void, RegistrationNewUserApiModel>() {

    var context: Context? = null
    var regUserApiModel: RegistrationNewUserApiModel = regAPIModel
    var regHelper: RegistrationHelper = RegistrationHelper()
    var environment: Environment = Environment.LIVE
    lateinit var mListener : RegUserAPIListener

    init {
        context.getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE)
        this.context = context
        this.environment = Utils.GetCurrentEnvironment(context)
    }

     //region Overrides
    override fun onCancelled() {
        super.onCancelled()
        mListener.regUserAPITaskUnsuccessful(RegistrationNewUserApiModel())
    }
    //endregion

    //region Public Methods
    fun makeRegistrationCall(){
        this.execute()
    }
    fun setListener(listener: RegUserAPIListener){
        mListener = listener
    }
    //endregion

    //region Private Method
    private fun registerNewUser(): RegistrationNewUserApiModel {
        val reqHelper = RequestHelper(this.environment, "", "", context)
        var response: String = ""
        var apiModel: RegistrationNewUserApiModel = RegistrationNewUserApiModel()
        val reqType = Request.POST
        val category = "Registrations"
        val entity = "Registration/RegisterNewUser"
        val fullPath = entity
        // Splits the entity path. For Registration/RegisterNewUser, fullPathArray[0] is
        // Registration, and that is the name signed below.
        val fullPathArray = fullPath.split("/")

        // headerData is the same model that is later sent as the body, so the signed JSON and the
        // posted JSON come from one object.
        val headerData = this.regUserApiModel
        var url = URLHelper.getWebAPIPath(category, entity, "", this.environment)
            url = URLHelper.resetUrlForStg(url, this.environment)

        val webRequestDate = RequestHelper.getCurrentUTC_USDate()
        // The timestamp is generated once and shared by the signature and the request parameters.
        val securityString = RequestHelper.generateSecurityStringWithTimeStamp(reqType, fullPathArray[0], headerData.toJson().toString(), "", webRequestDate)
        val reqParams = RequestHelper.getWebAPIRequestParameters(webRequestDate, securityString)

        response = reqHelper.makePOSTRequest(url, regUserApiModel.toJson(), true,  reqParams)

        // An empty body counts as failure without parsing. A non-empty body is parsed as-is, and
        // malformed JSON also counts as failure.
        if (response.length > 0){
            try {
                apiModel = Gson().fromJson(response, RegistrationNewUserApiModel::class.java)
            } catch (e: JsonSyntaxException) {
                // Only JsonSyntaxException is caught. The flag is set on the default model created
                // above, not on a partly parsed one, because the assignment never completed.
                apiModel.success = false
            }
        }else{
            apiModel.success = false
        }

        return apiModel
    }
    //endregion

    //region AsyncTask Overrides
    override fun doInBackground(vararg p0: Void?): RegistrationNewUserApiModel {
        // When context is null, no request is made and the default model goes to onPostExecute
        // unchanged.
        var model: RegistrationNewUserApiModel = RegistrationNewUserApiModel()
        if (context != null){
            model = registerNewUser()
        }

        return model
    }
    override fun onPostExecute(result: RegistrationNewUserApiModel) {
        super.onPostExecute(result)
        // Runs on the main thread, so the listener callbacks can touch the UI. The success flag
        // alone decides which callback runs.
        if (result!!.success){
            //Success
            mListener.regUserAPITaskSuccessful(result!!)
        }else{
            //UnSuccessful for some reason
            mListener.regUserAPITaskUnsuccessful(result!!)
        }
    }
    //endregion

    interface RegUserAPIListener {
        fun regUserAPITaskSuccessful(regAPIModel: RegistrationNewUserApiModel)
        fun regUserAPITaskUnsuccessful(regAPIModel: RegistrationNewUserApiModel)
    }
}
