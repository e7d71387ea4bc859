/*
 * Serializable record of a tracked phone number, with public fields and no behaviour. Text fields
 * start as empty strings rather than null, SMS is marked enabled but absent by default, and an
 * empty TallenixSearch is attached.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.CallStatsPhoneNumber;

import java.io.Serializable;

import tallenix.material.template.dealer.app.classes.TallenixSearch;

public class CallStatsPhoneNumber implements Serializable
{
	public String AreaCode = "";
	public String CompanyID = "";
	public String CountryID = "";
	public String DisplayNumber = "";
	public String Id = "";
	public boolean IsSMSEnabled = true;
	public boolean HasSMS = false;
	public String Message = "";
	public String PhoneNumber = "";
	public String PhoneNumberID = "";
	public String RedirectToNumber = "";
	public String Status = "";

	public TallenixSearch TallenixSearch = new TallenixSearch();
}
