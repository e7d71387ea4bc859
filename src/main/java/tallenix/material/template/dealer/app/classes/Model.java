/*
 * A model entry in a drill-down list: it answers the DrillDownObject queries from its own fields
 * and always reports itself as a leaf with no manufacturer.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;

public class Model extends DrillDownObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String CategoryID;
    public String ModelName;
    public String Manufacturer;
    public String EventType;
    public int Count;
    public boolean IsModelGroup;
    public String ModelGroupName = "";
    
    // Abstract Method Overrides
    @Override
	public String getName()
	{
		return ModelName;
	}
	
	@Override
	public int getID()
	{
		// Parses CategoryID on every call, so a null or non-numeric value throws
		// NumberFormatException.
		return Integer.valueOf(CategoryID);
	}
	
	@Override
	public int getCount()
	{
		return Count;
	}
	
	@Override
	public String getManufacturerName()
	{
		return null;
	}
	
	@Override
	public boolean hasChildren()
	{
		return false;
	}
	
	@Override
	public boolean isDrilldownModelView()
	{
		return false;
	}
	// end Abstract Method Overrides
}
