/*
 * Plain holder for an application's ID, name and status; the no-argument constructor starts with
 * ID 0 and empty strings.
 */
package tallenix.material.template.dealer.app.classes;

public class MobileApplication 
{
	public Short MobileApplicationID;
	public String ApplicationName;
	public String Status;
	
	public MobileApplication()
	{
		MobileApplicationID = 0;
		ApplicationName = "";
		Status = "";
	}
	
	public MobileApplication(short _ID, String _name, String _status)
	{
		MobileApplicationID = _ID;
		ApplicationName = _name;
		Status = _status;
	}
}
