/*
 * Serializable summary of one inventory item, with display strings plus URLs for editing, photo
 * upload and the thumbnail.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;

public class InventoryListing  implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sModel;
	public String sCategory;
	public String sManufacturer;
	public String sEquipmentType;
	public String sPrice;
	public String sYear;
	public String sEditFormURL;
	public String sPhotoUploadURL;
	public String sThumbnail;
	public String sEquipmentGUID;
	public String sSerialNumber;
	public String sStockNumber;
	
	public String getMakeModelForAdapter()
	{
		// "" + null yields "null", so a null manufacturer shows as "null". A null model appends
		// "null" the same way. An empty manufacturer gets no leading space, and trim removes the
		// trailing space left by an empty model.
		String sStringToDisplay = "" + sManufacturer;
		sStringToDisplay += (sStringToDisplay.length() > 0 ? " " : "") + sModel;
		sStringToDisplay = sStringToDisplay.trim();
		return sStringToDisplay;
	}
}
