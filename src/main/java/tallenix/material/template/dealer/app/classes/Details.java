/*
 * Serializable name/value pair for a listing specification, with an optional translated name and
 * an optional MMMSpecGroup.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;

import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM.MMMSpecGroup;

public class Details implements Serializable
{
	private static final long serialVersionUID = 2383574720270638489L;
	public String DetailName;
	public String DetailValue;
	public String TranslatedDetailName;
	public MMMSpecGroup SpecGroupDetails;
	
	/**
	 * SpecGroupDetails is not set here and stays null.
	 */
	public Details(String detailName, String detailValue, String translatedDetailName)
	{
		this.DetailName = detailName;
		this.DetailValue = detailValue;
		this.TranslatedDetailName = translatedDetailName;
	}
	
	/**
	 * Leaves every field null; callers fill the public fields directly.
	 */
	public Details()
	{
		
	}
	
	public String getDetailName()
	{
		return DetailName;
	}

	public String getDetailValue()
	{
		return DetailValue;
	}

	public String getTranslatedDetailName()
	{
		return TranslatedDetailName;
	}
}
