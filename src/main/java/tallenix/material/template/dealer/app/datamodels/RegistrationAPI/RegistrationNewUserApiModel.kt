/*
 * Models a new-user registration request: personal, company, address, contact and login details.
 * When BaseApiModel's toJsonString or toJson serializes it, each field is sent under its
 * SerializedName key. An object is either created empty with its defaults and filled in later, or
 * set up by the full constructor. The defaults are "" for text, 1 for the creation type, true for
 * starting verification and false for stateTyped. Both constructors call the base constructor, so
 * the inherited Success, Message and appname fields keep their defaults unless they are set.
 */
package tallenix.material.template.dealer.app.datamodels.RegistrationAPI

import com.google.gson.annotations.SerializedName

import tallenix.material.template.dealer.app.datamodels.BaseApiModel

class RegistrationNewUserApiModel : BaseApiModel {

    @SerializedName("FirstName")
    var firstName          : String = ""

    @SerializedName("LastName")
    var lastName           : String = ""

    @SerializedName("CompanyName")
    var companyName        : String = ""

    @SerializedName("Address1")
    var address1           : String = ""

    @SerializedName("Address2")
    var address2           : String = ""

    @SerializedName("Address3")
    var address3           : String = ""

    @SerializedName("City")
    var city               : String = ""

    @SerializedName("State")
    var state              : String = ""

    @SerializedName("PostalCode")
    var postalCode         : String = ""

    @SerializedName("Country")
    var country            : String = ""

    @SerializedName("Phone")
    var phone              : String = ""

    @SerializedName("AlternatePhone")
    var altPhone           : String = ""

    @SerializedName("Email")
    var email              : String = ""

    @SerializedName("TLD")
    var tld                : String = ""

    @SerializedName("LanguageID")
    var languageId         : String = ""

    @SerializedName("Username")
    var username           : String = ""

    @SerializedName("Password")
    var password           : String = ""

    @SerializedName("RegistrationSiteID")
    var registrationSiteID : String = ""

    /**
     * Starts at 1, and the full constructor sets it to 1 again. Both constructors therefore give 1
     * unless a caller changes it afterwards.
     */
    @SerializedName("UserCreationTypeID")
    var userCreationTypeID : Int = 1

    /**
     * Defaults to true, so a bare object created with the empty constructor still asks for
     * verification to start.
     */
    @SerializedName("StartInternalVerificationTO")
    var startVerificationTO: Boolean = true

    @SerializedName("StateTyped")
    var stateTyped: Boolean = false

    /**
     * The empty constructor keeps every default, for callers that assign fields one by one.
     */
    constructor() : super()
    {
    }

    /**
     * Takes every field except address2 and address3, which stay "", and userCreationTypeID, which
     * it sets itself. regSiteId fills registrationSiteID, and startVerifyTO fills
     * startVerificationTO.
     */
    constructor(firstName: String,
                lastName : String,
                companyName : String,
                address1 : String,
                city : String,
                state : String,
                postalCode : String,
                country : String,
                phone : String,
                altPhone : String,
                email : String,
                tld : String,
                languageId : String,
                username : String,
                password : String,
                regSiteId : String,
                startVerifyTO: Boolean,
                stateTyped: Boolean
    ) : super() {
        this.firstName          = firstName
        this.lastName           = lastName
        this.companyName        = companyName
        this.address1           = address1
        this.city               = city
        this.state              = state
        this.postalCode         = postalCode
        this.country            = country
        this.phone              = phone
        this.altPhone           = altPhone
        this.email              = email
        this.tld                = tld
        this.languageId         = languageId
        this.username           = username
        this.password           = password
        this.registrationSiteID = regSiteId
        this.startVerificationTO= startVerifyTO
        this.userCreationTypeID = 1
        this.stateTyped         = stateTyped
    }
}
