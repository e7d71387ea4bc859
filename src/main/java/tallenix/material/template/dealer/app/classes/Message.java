/*
 * Holds a contact message's sender details, turns them into the JSON body for a request and checks
 * the form fields before sending. Both constructors fill only text fields, so listing ID, user
 * hash and message type must be assigned to the public fields before GetJSONParams if they are to
 * be sent. GetFormErrorMessage returns the first problem as a localized string, or an empty string
 * when every check passes.
 */
package tallenix.material.template.dealer.app.classes;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.R;

public class Message implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Never written into the JSON body; both constructors leave it at 0.
	 */
	public int nSenderContactId;
	public String sSubject;
	public String sMessage;
	public String sLastName;
	public String sFirstName;
	public String sCompany;
	public String sAddress2;
	public String sAddress1;
	public String sCity;
	public String sState;
	public String sZip;
	/**
	 * Decides whether state and postal code are required, but is not sent by GetJSONParams.
	 */
	public String sCountry;
	public String sPhone;
	public String sFax;
	public String sEmail;
	/**
	 * Left null by both constructors; Android's JSONObject.put drops a key whose value is null, so
	 * listingId and userHash are absent from the body unless these fields are assigned.
	 */
	public String sListingID;
	public String sUserAuthIDHash;
	/**
	 * Sent as its decimal string, so 3 goes out as "3" rather than as a JSON number.
	 */
	public int nMessageType;
	
	/**
	 * Public, unlike the keys below, so these names can be used outside this class.
	 */
	public static final String LISTING_ID = "listingId";
	public static final String USER_HASH = "userHash";
	public static final String MESSAGETYPE = "messagetype"; 

    private static final String SUBJECT = "subject";
	private static final String COMMENTS = "comments";
    private static final String FIRSTNAME = "firstname";
    private static final String LASTNAME = "lastname";
    private static final String COMPANY = "company";
    private static final String ADDRESS1 = "address1";
    private static final String ADDRESS2 = "address2";
    private static final String CITY = "city";
    private static final String STATE = "state";
    private static final String POSTAL_CODE = "postalCode";
    private static final String PHONE = "phone";
    private static final String FAX = "fax";
    private static final String EMAIL = "email";
    private static final String SITEID = "SiteID";
    
    public Message()
    {
    	nSenderContactId = 0;
		sSubject = "";
		sMessage = "";
		sLastName = "";
		sFirstName = "";
		sCompany = "";
		sAddress2 = "";
		sAddress1 = "";
		sCity = "";
		sState = "";
		sZip = "";
		sCountry = "";
		sPhone = "";
		sFax = "";
		sEmail = "";
    }
    
    /**
     * _postal_code goes to sZip; nSenderContactId, sListingID, sUserAuthIDHash and nMessageType
     * keep their Java defaults.
     */
    public Message(String _subject, String _message, String _firstname, String _lastname, String _company, String _address1, String _address2, String _city, String _state, String _postal_code, String _country, String _phone, String _fax, String _email)
    {
    	sSubject = _subject;
		sMessage = _message;
		sFirstName = _firstname;
		sLastName = _lastname;
		sCompany = _company;
		sAddress1 = _address1;
		sAddress2 = _address2;
		sCity = _city;
		sState = _state;
		sZip = _postal_code;
		sCountry = _country;
		sPhone = _phone;
		sFax = _fax;
		sEmail = _email;
    }
    
    /**
     * Builds a new object on each call; sMessage goes under "comments" and sZip under
     * "postalCode".
     */
    public JSONObject GetJSONParams() throws JSONException
    {
    	JSONObject jsonParams = new JSONObject();
    	jsonParams.put(COMMENTS, sMessage);
    	jsonParams.put(FIRSTNAME, sFirstName);
    	jsonParams.put(LASTNAME, sLastName);
    	jsonParams.put(EMAIL, sEmail);
    	jsonParams.put(PHONE, sPhone);
    	jsonParams.put(FAX, sFax);
    	jsonParams.put(SUBJECT, sSubject);  
    	jsonParams.put(COMPANY, sCompany);  
    	jsonParams.put(ADDRESS1, sAddress1);  
    	jsonParams.put(ADDRESS2, sAddress2);  
    	jsonParams.put(CITY, sCity);  
    	jsonParams.put(STATE, sState);  
    	jsonParams.put(POSTAL_CODE, sZip);  
    	jsonParams.put(LISTING_ID, sListingID);  
    	jsonParams.put(USER_HASH, sUserAuthIDHash);
    	jsonParams.put(MESSAGETYPE, String.valueOf(nMessageType));
		return jsonParams;
    }
    
    public String GetFormErrorMessage(Context mContext)
    {
    	String sMessageError = "";
    	String sErrorIsRequired = mContext.getString(R.string.is_required);
    	String sErrorIsInvalid = mContext.getString(R.string.invalid);
    	
    	// do/while(false) runs once and lets each failed check break out, so only the first
    	// failure is reported, in the order the checks appear.
    	do
    	{
	    	if(!Validation.isValidString(sFirstName))//First Name
	    	{
	    		sMessageError = mContext.getString(R.string.firstname) + " " + sErrorIsRequired;
	    		break;
	    	}
	    	if(!Validation.isValidString(sLastName))//Last Name
	    	{
	    		sMessageError = mContext.getString(R.string.lastname) + " " + sErrorIsRequired;
	    		break;
	    	}
	    	if(!Validation.isValidString(sCompany))//Company Name
	    	{
	    		sMessageError = mContext.getString(R.string.companyname) + " " + sErrorIsRequired;
	    		break;
	    	}
	    	if(!Validation.isValidString(sAddress1))//Address1
	    	{
	    		sMessageError = mContext.getString(R.string.physicaladdress) + " " + sErrorIsRequired;
	    		break;
	    	}
	    	if(!Validation.isValidString(sCity))//City
	    	{
	    		sMessageError = mContext.getString(R.string.city) + " " + sErrorIsRequired;
	    		break;
	    	}
	    	if(!Validation.isValidString(sCountry))//Country
	    	{
	    		sMessageError = mContext.getString(R.string.country) + " " + sErrorIsRequired;
	    		break;
	    	}
	    	// State and postal code are checked only when the trimmed country equals usa ignoring
	    	// case: " USA " requires them, while "Canada" skips both checks.
	    	if(sCountry.trim().equalsIgnoreCase("usa"))
	    	{
		    	if(!Validation.isValidString(sState))//State
		    	{
		    		sMessageError = mContext.getString(R.string.stateprovince) + " " + sErrorIsRequired;
		    		break;
		    	}
		    	
		    	if(!Validation.isValidString(sZip))//Postal Code
		    	{
		    		sMessageError = mContext.getString(R.string.postalcode) + " " + sErrorIsRequired;
		    		break;
		    	}
	    	}
	    	if(!Validation.isValidString(sPhone))//Phone Number
	    	{
	    		sMessageError = mContext.getString(R.string.phonenumber) + " " + sErrorIsRequired;
	    		break;
	    	}
	    	if(!Validation.isValidString(sEmail))//Email
	    	{
	    		sMessageError = mContext.getString(R.string.email) + " " + sErrorIsRequired;
	    		break;
	    	} 
	    	// Reached only after the presence check passes, so a blank email reports "required",
	    	// while a malformed one puts the invalid text before the label.
	    	if(!Validation.isValidEmail(sEmail))//Valid Email
	    	{
	    		sMessageError = sErrorIsInvalid + " " + mContext.getString(R.string.email);
	    		break;
	    	} 
    	} while(false);
    	
    	return sMessageError;
    }
}
