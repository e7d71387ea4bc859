/*
 * Plain data holder for one quick-find result, with no behavior or defaults.
 */
package tallenix.material.template.dealer.app.classes;

public class QuickFind 
{
	public String sModel;
	public String sIndustry;
	public String sManu;
	public String sURL;
	public int nOHID;
	public int nBaseCategoryID;
	public boolean bIsAttachment;
	public boolean bCanView;
}
