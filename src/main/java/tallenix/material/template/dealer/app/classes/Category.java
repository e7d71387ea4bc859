/*
 * Serializable category node for drill-down lists. Its public fields back the DrillDownObject
 * accessors, and SubCategories holds child Category objects, which builds a tree.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class Category extends DrillDownObject implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	public String CategoryName;
	public int CategoryID;
	public String CatergoryType;
	public String IndustryName;
	public boolean IsIndustry;
	public String AdditionalUrl;
	public ArrayList<Category> SubCategories = new ArrayList<Category>();
	/**
	 * hasChildren reports this flag as set; it is not derived from whether SubCategories is empty.
	 */
	public boolean HasChildren;
	public boolean isDrilldownModelView;
	public String manufacturerName;

	@Override
	public String getName()
	{
		return CategoryName;
	}

	@Override
	public int getCount()
	{
		// Categories carry no item count, so -1 is returned for every instance.
		return -1;
	}

	@Override
	public int getID()
	{
		return CategoryID;
	}

	@Override
	public boolean hasChildren()
	{
		return HasChildren;
	}

	@Override
	public boolean isDrilldownModelView()
	{
		return isDrilldownModelView;
	}

	@Override
	public String getManufacturerName()
	{
		return manufacturerName;
	}
}
