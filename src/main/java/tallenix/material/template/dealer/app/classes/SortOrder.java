/*
 * Immutable pair of a sort option's English value and its translated value, set once and read
 * through getters.
 */
package tallenix.material.template.dealer.app.classes;

public class SortOrder
{
	private String EnglishValue;
	private String TranslatedValue;
	
	public SortOrder(String _ev, String _tv)
	{
		EnglishValue = _ev;
		TranslatedValue = _tv;
	}
	
	public String getEnglishValue()
	{
		return EnglishValue;
	}
	
	public String getTranslatedValue()
	{
		return TranslatedValue;
	}
}
