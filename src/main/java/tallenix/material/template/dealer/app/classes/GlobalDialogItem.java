package tallenix.material.template.dealer.app.classes;

/**
 * One row of a list dialog: its text, an optional icon on its left and any object the picker
 * needs back. toString returns the text, which ArrayAdapter shows as the row label.
 */
public class GlobalDialogItem
{
	/**
	 * Passed as nIcon for a row without an icon; getIcon turns it into 0.
	 */
	public static final int NO_ICON = -1;

	private String sText;
	private int nIcon;
	/**
	 * Handed back unchanged through getTag and never read by this class.
	 */
	private Object oTag;

	/**
	 * @param sText the row text
	 * @param nIcon a drawable resource id, or -1 for no icon
	 * @param oTag  the object the row stands for (may be null)
	 */
	public GlobalDialogItem(String sText, int nIcon, Object oTag)
	{
		this.sText = sText;
		this.nIcon = nIcon;
		this.oTag = oTag;
	}

	public String getText()
	{
		return sText;
	}

	/**
	 * Returns 0 for an item made without an icon (-1), so it can go straight to
	 * setCompoundDrawablesWithIntrinsicBounds, where 0 means no drawable.
	 */
	public int getIcon()
	{
		return nIcon == NO_ICON ? 0 : nIcon;
	}

	public Object getTag()
	{
		return oTag;
	}

	@Override
	public String toString()
	{
		return sText;
	}
}
