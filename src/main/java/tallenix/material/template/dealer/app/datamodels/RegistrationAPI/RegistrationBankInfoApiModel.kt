/*
 * Models bank branch details for registration. BaseApiModel's Gson methods serialize it, so each
 * field goes out under its SerializedName key, along with the Success, Message and appname fields
 * it inherits. Callers can start from an empty object and fill fields one at a time. They can also
 * use the full constructor, which sets everything except status at once.
 */
package tallenix.material.template.dealer.app.datamodels.RegistrationAPI

import com.google.gson.annotations.SerializedName

import tallenix.material.template.dealer.app.datamodels.BaseApiModel

class RegistrationBankInfoApiModel : BaseApiModel {
    @SerializedName("BranchName")
    var branchName: String = ""

    @SerializedName("Address1")
    var address1: String = ""

    @SerializedName("City")
    var city: String = ""

    @SerializedName("State")
    var state: String = ""

    @SerializedName("Country")
    var country: String = ""

    @SerializedName("PostalCode")
    var postalCode: String = ""

    @SerializedName("BranchPhone")
    var branchPhone: String = ""

    @SerializedName("BranchContact")
    var branchContact: String = ""

    @SerializedName("Status")
    var status: String = ""

    @SerializedName("CentralUserAuthID")
    var centralUserAuthId: String = ""

    @SerializedName("CentralTrackingUserID")
    var centralTrackingUserId: String = ""

    @SerializedName("ContactInfoChanged")
    var contactInfoChanged: Boolean = false

    /**
     * The no-argument constructor leaves every field at its default, either "" or false, so
     * callers can set only the fields they need.
     */
    constructor() : super() {
    }

    /**
     * Sets every field except status, which stays "". The inherited success stays false, and the
     * message parameter is written into the base class field.
     */
    constructor(branchName: String,
                address1: String,
                city: String,
                state: String,
                country: String,
                postalCode: String,
                branchPhone: String,
                branchContact: String,
                centralUserAuthId: String,
                centralTrackingUserId: String,
                contactInfoChanged: Boolean,
                message: String) {

        this.branchName = branchName
        this.address1 = address1
        this.city = city
        this.state = state
        this.country = country
        this.postalCode = postalCode
        this.branchPhone = branchPhone
        this.branchContact = branchContact
        this.centralUserAuthId = centralUserAuthId
        this.centralTrackingUserId = centralTrackingUserId
        this.contactInfoChanged = contactInfoChanged
        // message belongs to BaseApiModel, so it is serialized under the "Message" key rather than
        // under a key declared here.
        this.message = message
    }
}
