package tallenix.material.template.dealer.app.activities.SendAMessage;

import java.util.ArrayList;
import java.util.List;

import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead;
import tallenix.material.template.dealer.app.helpers.CountryHelper;

/**
 * State of the send-a-message form: the lead being built, the countries known to the web API, the
 * chosen country and state, and the errors found when the form was last checked.
 */
public class SendAMessageViewModel {

    private WebEquipmentMessageLead leadModel;
    private CountryHelper countryHelper;
    private String country;
    private String state;

    private boolean errors;
    private List<String> errorList;

    //Error messages, one per required field
    private static final String ERROR_LIST_TITLE = "Please check the following:";
    private static final String ERROR_SUBJECT = "Subject is required.";
    private static final String ERROR_COMMENTS = "Comments are required (240 characters at most).";
    private static final String ERROR_FIRSTNAME = "First name is required.";
    private static final String ERROR_LASTNAME = "Last name is required.";
    private static final String ERROR_EMAIL = "A valid email address is required.";
    private static final String ERROR_PHONE = "Phone number is required.";

    /**
     * Never null: a new lead is made on first read.
     */
    public WebEquipmentMessageLead getLeadModel() {
        if (leadModel == null)
            leadModel = new WebEquipmentMessageLead();
        return leadModel;
    }

    /**
     * Never null: a new helper (no countries yet) is made on first read.
     */
    public CountryHelper getCountryHelper() {
        if (countryHelper == null)
            countryHelper = new CountryHelper();
        return countryHelper;
    }

    public void setCountryHelper(CountryHelper countryHelper) {
        this.countryHelper = countryHelper;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The chosen country is also the lead's sender country.
     */
    public void setCountry(String country) {
        this.country = country;
        getLeadModel().setSenderCountry(country);
    }

    public String getState() {
        return state;
    }

    /**
     * The chosen state is also the lead's sender state.
     */
    public void setState(String state) {
        this.state = state;
        getLeadModel().setSenderState(state);
    }

    public boolean getErrors() {
        return errors;
    }

    public void setErrors(boolean errors) {
        this.errors = errors;
    }

    /**
     * Never null: the list is made on first read.
     */
    public List<String> getErrorList() {
        if (errorList == null)
            errorList = new ArrayList<String>();
        return errorList;
    }

    /**
     * The error list, one entry a line.
     */
    public String getErrorListMessage() {
        StringBuilder sbMessage = new StringBuilder();
        for (String sError : getErrorList()) {
            if (sbMessage.length() > 0)
                sbMessage.append("\n");
            sbMessage.append(sError);
        }
        return sbMessage.toString();
    }

    public String getErrorListTitle() {
        return ERROR_LIST_TITLE;
    }

    public String getErrorSubject() {
        return ERROR_SUBJECT;
    }

    public String getErrorComments() {
        return ERROR_COMMENTS;
    }

    public String getErrorFirstName() {
        return ERROR_FIRSTNAME;
    }

    public String getErrorLastName() {
        return ERROR_LASTNAME;
    }

    public String getErrorEmail() {
        return ERROR_EMAIL;
    }

    public String getErrorPhone() {
        return ERROR_PHONE;
    }
}
