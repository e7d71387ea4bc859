/*
 * Holds one custom targeting key record whose fields Gson fills from the capitalized JSON keys
 * named in each SerializedName; it is Serializable, so instances can go through Java
 * serialization.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DoubleClickCustomTargetingKey : Serializable {
    @SerializedName("ID")
    var id: Int = 0
    @SerializedName("DisplayName")
    var displayName: String = ""
    @SerializedName("Name")
    var name: String = ""
    @SerializedName("Status")
    var status = ""
    @SerializedName("Type")
    var type: String = ""


    companion object {
        const val Category : String = "Category"
    }

    /**
     * The no-argument constructor keeps the defaults: id 0 and empty strings.
     */
    constructor()

    constructor(id: Int, displayName: String, name: String, status: String, type: String) {
        this.id = id
        this.displayName = displayName
        this.name = name
        this.status = status
        this.type = type
    }
}
