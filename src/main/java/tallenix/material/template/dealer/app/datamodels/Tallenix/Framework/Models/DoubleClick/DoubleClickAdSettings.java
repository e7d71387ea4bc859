/*
 * Holds the targeting values for one ad request: ad group, base and category IDs, years, site,
 * model data and a list of custom targeting keys. Getters replace null with a default on read and
 * store it, so the object fills itself in as it is used. The custom key list can be loaded from a
 * JSON array string. After that, setCategoryIdBySite moves a positive category ID into the
 * category text when a key named Category is present.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tallenix.material.template.dealer.app.enums.AdGroup;

public class DoubleClickAdSettings implements Serializable
{
	// Class Variables

	private AdGroup adGroup;
	private String category = "";
	private int categoryID;
	private List<Integer> years;
	private String eBaseCategory;
	private int siteID;
	private String siteDomain;

	private boolean isNoBaseCatId;
	private boolean isNoCatId;

	private String model;
	private String manufacturer;
	private String modelGroup;

	private List<DoubleClickCustomTargetingKey> customTargetingKeys;


	// Public Methods
	public DoubleClickAdSettings()
	{

	}

	/**
	 * The category argument is parsed as an int into categoryID, not stored in the category text.
	 * A non-numeric or null value such as "abc" throws NumberFormatException.
	 */
	public DoubleClickAdSettings(AdGroup adGroup, String eBaseCategory, String category)
	{
		this.adGroup = adGroup;
		this.eBaseCategory = eBaseCategory;
		this.categoryID = Integer.parseInt(category);

		this.years = new ArrayList<Integer>();
	}

	public List<DoubleClickCustomTargetingKey> getCustomTargetingKeys()
	{
		if (customTargetingKeys == null)
			customTargetingKeys = new LinkedList<DoubleClickCustomTargetingKey>();
		return customTargetingKeys;
	}

	public void setCustomTargetingKeys(List<DoubleClickCustomTargetingKey> customTargetingKeys)
	{
		this.customTargetingKeys = customTargetingKeys;
	}

	public AdGroup getAdGroup()
	{
		if (adGroup == null)
			adGroup = AdGroup.STANDARDLISTINGS;
		return adGroup;
	}

	public void setAdGroup(AdGroup adGroup)
	{
		this.adGroup = adGroup;
	}

	public String getCategory()
	{
		if (category == null)
			category = "";
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String geteBaseCategory()
	{
		if (eBaseCategory == null)
			eBaseCategory = "0";
		return eBaseCategory;
	}

	public void seteBaseCategory(String eBaseCategory)
	{
		this.eBaseCategory = eBaseCategory;
	}

	public int getCategoryID()
	{
		return categoryID;
	}

	public void setCategoryID(int categoryID)
	{
		this.categoryID = categoryID;
	}

	public int getSiteID()
	{
		return siteID;
	}

	public void setSiteID(int siteID)
	{
		this.siteID = siteID;
	}

	public String getSiteDomain()
	{
		if (this.siteDomain == null)
			this.siteDomain = "";
		return siteDomain;
	}

	public void setSiteDomain(String siteDomain)
	{
		this.siteDomain = siteDomain;
	}

	public boolean isNoBaseCatId()
	{
		return isNoBaseCatId;
	}

	public void setNoBaseCatId(boolean isNoBaseCatId)
	{
		this.isNoBaseCatId = isNoBaseCatId;
	}

	public boolean isNoCatId()
	{
		return isNoCatId;
	}

	public void setNoCatId(boolean isNoCatId)
	{
		this.isNoCatId = isNoCatId;
	}

	public String getModel()
	{
		if (this.model == null)
			this.model = "";
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public String getManufacturer()
	{
		if (this.manufacturer == null)
			this.manufacturer = "";
		return manufacturer;
	}

	public void setManufacturer(String manufacturer)
	{
		this.manufacturer = manufacturer;
	}

	public String getModelGroup()
	{
		if (this.modelGroup == null)
			this.modelGroup = "";
		return modelGroup;
	}

	public void setModelGroup(String modelGroup)
	{
		this.modelGroup = modelGroup;
	}

	public List<Integer> getYears()
	{
		if (this.years == null)
			this.years = new ArrayList<Integer>();
		return years;
	}

	public void setYears(List<Integer> years)
	{
		this.years = years;
	}

	/**
	 * For each custom key named Category, in any letter case, this copies a positive categoryID
	 * into the category text and then clears categoryID to 0. For example, categoryID 42 with a
	 * key "category" gives category "42" and categoryID 0. A second such key then finds 0 and
	 * leaves "42" in place. With no such key nothing changes.
	 */
	public void setCategoryIdBySite()
	{
		List<DoubleClickCustomTargetingKey> customKeys = getCustomTargetingKeys();
		for (DoubleClickCustomTargetingKey ck : customKeys)
		{
			if (ck.getName().equalsIgnoreCase("Category"))
			{
				if (categoryID > 0)
					category = String.valueOf(categoryID);
				setCategoryID(0);
			}
		}
	}

	public void setCustomTargetingKeysFromAPIString(String jsonCustomTargetingString)
	{
		Gson gson = new Gson();
		// A null or empty string leaves the current key list untouched instead of clearing it.
		if (jsonCustomTargetingString != null && !jsonCustomTargetingString.isEmpty())
		{
			// The anonymous TypeToken subclass keeps the List element type, which Gson needs in
			// order to build DoubleClickCustomTargetingKey objects instead of generic maps.
			Type DoubleClickCustomTargetingListType = new TypeToken<List<DoubleClickCustomTargetingKey>>()
			{
			}.getType();
			List<DoubleClickCustomTargetingKey> parsedAPICustomKeys = gson.fromJson(jsonCustomTargetingString,
			                                                                        DoubleClickCustomTargetingListType);

			setCustomTargetingKeys(parsedAPICustomKeys);
		}
	}

}
