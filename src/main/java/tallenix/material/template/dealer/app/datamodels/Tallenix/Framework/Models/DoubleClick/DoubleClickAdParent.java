/*
 * Pairs an ad unit with its targeting settings, plus whether the ad loaded and where it sits in a
 * list. Both object getters create an empty instance on first read and keep it, so callers never
 * get null from them.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.DoubleClick;

import java.io.Serializable;

public class DoubleClickAdParent implements Serializable
{
	private boolean didAdLoad;
	private int positionInList;
	private DoubleClickAdSettings doubleClickAdSettings;
	/**
	 * This field is public, so a direct read can see null, while getDoubleClickAdUnit fills it in
	 * first.
	 */
	public DoubleClickAdUnit doubleClickAdUnit;


	public DoubleClickAdSettings getDoubleClickAdSettings()
	{
		if (doubleClickAdSettings == null)
			doubleClickAdSettings = new DoubleClickAdSettings();
		return doubleClickAdSettings;
	}

	public void setDoubleClickAdSettings(DoubleClickAdSettings doubleClickAdSettings)
	{
		this.doubleClickAdSettings = doubleClickAdSettings;
	}

	public DoubleClickAdUnit getDoubleClickAdUnit()
	{
		if (doubleClickAdUnit == null)
			doubleClickAdUnit = new DoubleClickAdUnit();
		return doubleClickAdUnit;
	}

	public void setDoubleClickAdUnit(DoubleClickAdUnit doubleClickAdUnit)
	{
		this.doubleClickAdUnit = doubleClickAdUnit;
	}

	public boolean isDidAdLoad()
	{
		return didAdLoad;
	}

	public void setDidAdLoad(boolean didAdLoad)
	{
		this.didAdLoad = didAdLoad;
	}

	public int getPositionInList()
	{
		return positionInList;
	}

	public void setPositionInList(int positionInList)
	{
		this.positionInList = positionInList;
	}
}
