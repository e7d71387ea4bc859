/*
 * Serializable description of one ad unit: IDs, code, name, site, group, category IDs, status and
 * an attached TallenixSearch. Every text getter except getAdSiteID turns null into an empty string
 * and stores it. getAdSiteID returns the field as it is, so it may be null.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick;

import java.io.Serializable;

import tallenix.material.template.dealer.app.classes.TallenixSearch;

public class DoubleClickAdUnit implements Serializable
{
	private int ID;
	private String adUnitID;
	private String adUnitCode;
	private String name;
	private String adSiteID;
	/**
	 * This is plain text here, unlike the AdGroup enum used in DoubleClickAdSettings.
	 */
	private String adGroup;
	private int categoryID;
	private int baseCatID;
	/**
	 * Starts as an empty TallenixSearch, and getTallenixSearch creates a new one if it has been
	 * set to null.
	 */
	private TallenixSearch tallenixSearch = new TallenixSearch();
	private String status;

	public int getID()
	{
		return ID;
	}

	public void setID(int ID)
	{
		this.ID = ID;
	}

	public String getAdUnitID()
	{
		if (adUnitID == null)
			adUnitID = "";
		return adUnitID;
	}

	public void setAdUnitID(String adUnitID)
	{
		this.adUnitID = adUnitID;
	}

	public String getAdUnitCode()
	{
		if (adUnitCode == null)
			adUnitCode = "";
		return adUnitCode;
	}

	public void setAdUnitCode(String adUnitCode)
	{
		this.adUnitCode = adUnitCode;
	}

	public String getName()
	{
		if (name == null)
			name = "";
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAdSiteID()
	{
		return adSiteID;
	}

	public void setAdSiteID(String adSiteID)
	{
		this.adSiteID = adSiteID;
	}

	public String getAdGroup()
	{
		if (adGroup == null)
			adGroup = "";
		return adGroup;
	}

	public void setAdGroup(String adGroup)
	{
		this.adGroup = adGroup;
	}

	public int getCategoryID()
	{
		return categoryID;
	}

	public void setCategoryID(int categoryID)
	{
		this.categoryID = categoryID;
	}

	public int getBaseCatID()
	{
		return baseCatID;
	}

	public void setBaseCatID(int baseCatID)
	{
		this.baseCatID = baseCatID;
	}

	public TallenixSearch getTallenixSearch()
	{
		if (tallenixSearch == null)
			tallenixSearch = new TallenixSearch();
		return tallenixSearch;
	}

	public void setTallenixSearch(TallenixSearch tallenixSearch)
	{
		this.tallenixSearch = tallenixSearch;
	}

	public String getStatus()
	{
		if (status == null)
			status = "";
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}
}
