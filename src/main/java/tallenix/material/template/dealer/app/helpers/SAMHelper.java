package tallenix.material.template.dealer.app.helpers;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.Message;

/**
 * A class to help set up a message post to the DealerAPI
 * And retrieving a subject and note subject
 * @see JSONHelperWrapper
 */
public class SAMHelper extends JSONHelperWrapper implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/** Whether we are only retrieving the attachment subject **/
	private boolean bJustGettingAttachmentSubject;
	
	/** Whether the required variables have been set **/
	private boolean bRequiredVarsSet = false;
	
	/** Constants representing JSON key for this request**/
	private static final String CONTACT_ID = "ContactID";
	private static final String FIRSTNAME = "FirstName";
	private static final String LASTNAME = "LastName";
	private static final String COMPANY = "Company";
	private static final String ADDRESS1 = "Address1";
	private static final String ADDRESS2 = "Address2";
	private static final String CITY = "City";
	private static final String STATE = "State";
	private static final String POSTAL_CODE = "PostalCode";
	private static final String COUNTRY = "Country";
	private static final String PHONE = "Phone";
	private static final String FAX = "Fax";
	private static final String EMAIL = "Email";
	private static final String SUBJECT = "subject";
	
	/** The message **/
	public Message oMessage;
	
	/** Boolean representing if this is just getting subject back **/
    public void setbJustGettingAttachmentSubject(boolean bInput){
    	bJustGettingAttachmentSubject = bInput;
    	// Calling this setter is the only thing that marks the required variables as set. Until it
    	// is called, bMissingRequiredDataInOrderToBuildObjects reports missing data.
    	bRequiredVarsSet = true;
    }
    
    /**
     * Get the JSONObject to send
     * 
     * @return JSONObject oParams
     */
    @Override
    public JSONObject getJSONParams() throws JSONException {  	
        // The outgoing parameters come from oMessage, so a Message must be assigned before this is
        // called.
        return oMessage.GetJSONParams();
    }

    /**
     * {@inheritDoc}
     */
	@Override
	public JSONObject extractJSONObject(String sResultString)
			throws JSONException {
		return new JSONObject(sResultString);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public void determineSuccessOnData(int nResponseCode) throws JSONException {
		// The message text is cleared on every result, and success follows only the parse outcome,
		// not the response code.
		sMessage = "";
		bSuccess = bSetUpSuccessfully;
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public void setUp(JSONObject oToConvert) throws JSONException {
		// A fresh Message replaces any earlier one on each setUp. Fields from a previous response
		// are not carried over.
		oMessage = new Message();
		
		// In subject-only mode only the subject is filled in, and every contact field on the new
		// Message is left at its default.
		if(bJustGettingAttachmentSubject){
			getSubject(oToConvert);
		}else{
			buildMessage(oToConvert);		
		}
	}
    
    /**
     * Read the subject from the JSONObject into the message
     * 
     * @param oToConvert - JSONObject
     * @throws JSONException
     */
    public void getSubject(JSONObject oToConvert) throws JSONException{
    	oMessage.sSubject = this.getString(oToConvert, SUBJECT);
    }
    
    /**
     * Build a new message from the JSONObject
     * 
     * @param oToConvert - JSONObject
     * @throws JSONException
     */
    public void buildMessage(JSONObject oToConvert) throws JSONException{
            	
        oMessage.sFirstName = this.getString(oToConvert, FIRSTNAME);
        
        oMessage.sLastName = this.getString(oToConvert, LASTNAME);
        
        oMessage.nSenderContactId = this.getInt(oToConvert, CONTACT_ID);
        
        oMessage.sCompany = this.getString(oToConvert, COMPANY);
        
        oMessage.sAddress1 = this.getString(oToConvert, ADDRESS1);
        
        oMessage.sAddress2 = this.getString(oToConvert, ADDRESS2);
        
        oMessage.sCity = getString(oToConvert, CITY);
        
        oMessage.sState = getString(oToConvert, STATE);
        
        oMessage.sZip = this.getString(oToConvert, POSTAL_CODE);
        
        oMessage.sCountry = this.getString(oToConvert, COUNTRY);
        
        oMessage.sPhone = this.getString(oToConvert, PHONE);
        
        oMessage.sFax = this.getString(oToConvert, FAX);
        
        oMessage.sEmail = this.getString(oToConvert, EMAIL);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean bMissingRequiredDataInOrderToBuildObjects() {
        // Until setbJustGettingAttachmentSubject has been called, this always returns true,
        // whichever value was passed.
        if (!bRequiredVarsSet)
            return true;
        
        return false;
    }
}
