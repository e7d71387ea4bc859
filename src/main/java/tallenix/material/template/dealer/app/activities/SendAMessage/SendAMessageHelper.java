package tallenix.material.template.dealer.app.activities.SendAMessage;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.classes.TallenixSearch;
import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.WebEquipmentMessage.WebEquipmentMessageLead.Constants;
import tallenix.material.template.dealer.app.enums.Environment;
import tallenix.material.template.dealer.app.enums.ErrorType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.helpers.ErrorHelper;
import tallenix.material.template.dealer.app.helpers.JSONHelperWrapper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Builds a message lead for the web API (webequipmentmessage/lead/save) and reads its answer.
 * <p>
 * Order of use: setLeadModel, setDomainID, setUserData, setApiJson, then
 * JSONRequests.saveWebEquipmentMessageLead posts getApiJson and calls
 * fillModelWithEquipmentMessageResults. getTallenixSearch().Success tells whether the lead was saved.
 * </p>
 */
public class SendAMessageHelper extends JSONHelperWrapper {

    private static final long serialVersionUID = 1L;

    private static final String CHECKSUM = "CheckSum";
    private static final int MAX_COMMENTS_LENGTH = 240;

    private transient Context mContext;
    private transient WebEquipmentMessageLead leadModel;
    private transient JSONObject apiJson;
    private TallenixSearch tallenixSearch;

    public SendAMessageHelper() {
        // Shown when the lead could not be sent and the API gave no message of its own.
        sMessage = new ErrorHelper(Environment.LIVE).GetLiveErrorMessage(ErrorType.LOGIC, "");
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setLeadModel(WebEquipmentMessageLead leadModel) {
        this.leadModel = leadModel;
    }

    public TallenixSearch getTallenixSearch() {
        if (tallenixSearch == null)
            tallenixSearch = new TallenixSearch();
        return tallenixSearch;
    }

    /**
     * Checks one form field: it must not be empty; the email must look like one and the comments
     * must fit in 240 characters. A failure sets the view model's error flag.
     */
    public boolean inputValidationCheck(AppCompatEditText editText, SendAMessageViewModel viewModel) {
        String sValue = editText.getText().toString();
        boolean bValid = Validation.isValidString(sValue);

        if (bValid && editText.getId() == R.id.email)
            bValid = Validation.isValidEmail(sValue.trim());
        else if (bValid && editText.getId() == R.id.comments)
            bValid = sValue.length() <= MAX_COMMENTS_LENGTH;

        if (!bValid)
            viewModel.setErrors(true);

        return bValid;
    }

    /**
     * The lead is for the industry the app shows; its domain ID is asked from the listings
     * service (GetDomainID), which answers with the bare number.
     *
     * @throws JSONException when no domain ID came back.
     */
    public void setDomainID(JSONRequests jsonRequests) throws JSONException {
        leadModel.setIndustry(Utils.GetCurrentIndustry(getContext(jsonRequests)));

        String sDomainID = jsonRequests.getDomainID(leadModel.getIndustry().sFormalTitle).trim();
        try {
            leadModel.setDomainID(Integer.parseInt(sDomainID));
        } catch (NumberFormatException e) {
            throw new JSONException("No domain ID: '" + sDomainID + "'");
        }
    }

    /**
     * Adds what the app knows of the user: auth ID (0 when not logged in), the publication's
     * tracking user ID (asked for when there is none yet) and the language.
     */
    public void setUserData(JSONRequests jsonRequests) {
        Industry eIndustry = leadModel.getIndustry();
        User oUser = UserUtils.GetUser(getContext(jsonRequests));

        leadModel.setUserAuthID(oUser.GetAuthIDByIndustry(eIndustry));
        leadModel.setPubTrackingUserID(jsonRequests.GetTrackingUserID(eIndustry));

        if (!Validation.isValidString(leadModel.getLanguageID()))
            leadModel.setLanguageID();
    }

    /**
     * Formats the lead for the API under the lead's key names.
     */
    public void setApiJson() {
        JSONObject oJSON = new JSONObject();
        try {
            oJSON.put(Constants.BASECATEGORYID, leadModel.getBaseCategoryID());
            oJSON.put(Constants.BLOCKEDREASON, leadModel.getBlockedReason());
            oJSON.put(Constants.CATEGORYID, leadModel.getCategoryID());
            oJSON.put(Constants.COMMENTS, leadModel.getComments());
            oJSON.put(Constants.CONTACTID, leadModel.getParentContactID());
            oJSON.put(Constants.DEALERBRANCHNAME, leadModel.getDealerBranchName());
            oJSON.put(Constants.DEALERGROUPID, leadModel.getDealerGroupID());
            oJSON.put(Constants.DIRECTTOCRMID, leadModel.getDirectToCRMID());
            oJSON.put(Constants.DOMAINID, leadModel.getDomainID());
            oJSON.put(Constants.EQUIPMENTMESSAGESTATUS, leadModel.getEquipmentMessageStatus().name());
            oJSON.put(Constants.EQUIPMENTMESSAGETYPE, leadModel.getEquipmentMessageType().name());
            oJSON.put(Constants.INDUSTRY, leadModel.getIndustry().sFormalTitle);
            oJSON.put(Constants.ISSHOWROOMLISTING, leadModel.isShowRoomListing());
            oJSON.put(Constants.LANGUAGEID, leadModel.getLanguageID());
            oJSON.put(Constants.MACHINECOUNTRYID, leadModel.getMachineCountryID());
            oJSON.put(Constants.MANUFACTURER, leadModel.getManufacturer());
            oJSON.put(Constants.MODEL, leadModel.getModel());
            oJSON.put(Constants.ORIGINATINGSITEID, leadModel.getOriginatingSiteID());
            oJSON.put(Constants.PARTNERCOUNTRYID, leadModel.getPartnerCountryID());
            oJSON.put(Constants.PARTNUMBER, leadModel.getPartNumber());
            oJSON.put(Constants.PUBTRACKINGUSERID, leadModel.getPubTrackingUserID());
            oJSON.put(Constants.REFERENCEID, leadModel.getReferenceID());
            oJSON.put(Constants.REFERENCETYPE, leadModel.getReferenceType().name());
            oJSON.put(Constants.REQUESTORCRMID, leadModel.getRequestorCRMID());
            oJSON.put(Constants.REVIEWSTATUS, leadModel.getReviewStatus());
            oJSON.put(Constants.SENDERADDRESS1, leadModel.getSenderAddress1());
            oJSON.put(Constants.SENDERADDRESS2, leadModel.getSenderAddress2());
            oJSON.put(Constants.SENDERCITY, leadModel.getSenderCity());
            oJSON.put(Constants.SENDERCOMPANYNAME, leadModel.getSenderCompanyName());
            oJSON.put(Constants.SENDERCOUNTRYID, leadModel.getSenderCountryID());
            oJSON.put(Constants.SENDEREMAIL, leadModel.getSenderEmail());
            oJSON.put(Constants.SENDERFAX, leadModel.getSenderFax());
            oJSON.put(Constants.SENDERFIRSTNAME, leadModel.getSenderFirstName());
            oJSON.put(Constants.SENDERLASTNAME, leadModel.getSenderLastName());
            oJSON.put(Constants.SENDERPHONE, leadModel.getSenderPhone());
            oJSON.put(Constants.SENDERPOSTALCODE, leadModel.getSenderPostalCode());
            oJSON.put(Constants.SENDERSTATE, leadModel.getSenderState());
            oJSON.put(Constants.SITEID, leadModel.getSiteID());
            oJSON.put(Constants.SOURCESITEID, leadModel.getSourceSiteID());
            oJSON.put(Constants.SUBJECT, leadModel.getSubject());
            oJSON.put(Constants.TOPLEVELDOMAIN, leadModel.getTopLevelDomain());
            oJSON.put(Constants.USERAUTHID, leadModel.getUserAuthID());
        } catch (JSONException e) {
            sDevMessage = e.getMessage();
        }
        apiJson = oJSON;
    }

    /**
     * The lead as formatted by setApiJson; empty before.
     */
    public JSONObject getApiJson() {
        if (apiJson == null)
            apiJson = new JSONObject();
        return apiJson;
    }

    /**
     * Reads the API's answer to the saved lead: its Success, Message and CheckSum.
     *
     * @throws JSONException when the answer is no JSON object.
     */
    public void fillModelWithEquipmentMessageResults(String sResult) throws JSONException {
        extractData(extractJSONObject(sResult));

        if (!isItSafeToDependOnAPISuccessObject())
            determineSuccessOnData(200);

        if (bSuccess)
            sMessage = mContext != null ? mContext.getString(R.string.message_sent_successfully) : sWebServiceMessage;
        else if (Validation.isValidString(sWebServiceMessage))
            sMessage = sWebServiceMessage;

        getTallenixSearch().Success = bSuccess;
    }

    @Override
    public JSONObject extractJSONObject(String sJSONString) throws JSONException {
        return new JSONObject(sJSONString);
    }

    @Override
    public void setUp(JSONObject oJSON) throws JSONException {
        TallenixSearch oSearch = new TallenixSearch();
        oSearch.Success = getBoolean(oJSON, TallenixSearch.SUCCESS);
        oSearch.Message = getString(oJSON, TallenixSearch.MESSAGE);
        oSearch.CheckSum = getString(oJSON, CHECKSUM);
        tallenixSearch = oSearch;
    }

    @Override
    public void determineSuccessOnData(int nResponseCode) throws JSONException {
        // No status object: the lead counts as saved only with an explicit Success.
        bSuccess = getTallenixSearch().Success;
    }

    @Override
    public boolean bMissingRequiredDataInOrderToBuildObjects() {
        return leadModel == null;
    }

    /**
     * The context given with setContext, else the one the requests are made with.
     */
    private Context getContext(JSONRequests jsonRequests) {
        if (mContext == null)
            mContext = jsonRequests.oRH.mContext;
        return mContext;
    }
}
