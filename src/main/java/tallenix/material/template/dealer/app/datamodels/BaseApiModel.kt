/*
 * Base class for API data models that holds the Success and Message flags and turns the whole
 * object into a Gson JSON string or an org.json JSONObject, including any subclass fields.
 */
package tallenix.material.template.dealer.app.datamodels

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject

open class BaseApiModel {
    @SerializedName("Success")
    var success: Boolean = false

    @SerializedName("Message")
    var message: String = ""

    var appname:String = ""

    fun toJsonString():String {
        val gson = Gson()
        val json = gson.toJson(this)
        return json
    }

    @Throws(JSONException::class) fun toJson():JSONObject {
        return JSONObject(toJsonString())
    }
}
