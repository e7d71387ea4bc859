/*
 * Models a registration sign-in lookup. It holds tracking and auth IDs, login credentials, an
 * email and a checksum, each under a SerializedName key for Gson. The two-argument constructor
 * fills only the username and password. toTallenixSearchSignInJSON then wraps those two values in
 * Equals filters and has TallenixSearch build the request body from them.
 */
package tallenix.material.template.dealer.app.datamodels.RegistrationAPI

import com.google.gson.annotations.SerializedName

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tallenix.material.template.dealer.app.classes.TallenixSearch
import tallenix.material.template.dealer.app.datamodels.BaseApiModel

class RegistrationSearchApiModel : BaseApiModel {

    @SerializedName("CentralTrackingUserID")
    var centralTrackingUserId: Int = 0

    @SerializedName("CentralUserAuthid")
    var centralUserAuthId: Int = 0

    @SerializedName("CRMID")
    var crmid: Int = 0

    @SerializedName("MachineryTrackingUserId")
    var machineryTrackingUserId: Int = 0

    @SerializedName("TractorHouseTrackingUserId")
    var tractorHouseTrackingUserId: Int = 0

    @SerializedName("TruckTrackingUserId")
    var truckTrackingUserId: Int = 0

    @SerializedName("Username")
    var username: String = ""

    @SerializedName("Password")
    var password: String = ""

    @SerializedName("Email")
    var email: String = ""

    @SerializedName("CheckSum")
    var checkSum: String = ""

    /**
     * The no-argument constructor leaves all IDs at 0 and all strings at "".
     */
    constructor() : super() {
    }

    /**
     * Sets only the credentials. The IDs stay 0, and email and checkSum stay "", until they are
     * set separately.
     */
    constructor(username: String, password: String
    ) : super() {
        this.username= username
        this.password = password
    }

    /**
     * Builds a sign-in search that uses two Equals filters, username and password, in that order;
     * the body comes from TallenixSearch.
     */
    @Throws(JSONException::class)
    fun toTallenixSearchSignInJSON(): JSONObject {
        // A new TallenixSearch is created on each call, so no search state carries over from one
        // sign-in body to the next.
        val search = TallenixSearch()
        val filters = JSONArray()

        filters.put(TallenixSearch.addFilterProperty("Username","Equals",username))
        filters.put(TallenixSearch.addFilterProperty("Password","Equals",password))

        return search.buildTallenixSearchBody(filters)
    }

}
