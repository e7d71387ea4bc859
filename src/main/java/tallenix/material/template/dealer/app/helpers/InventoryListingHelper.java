package tallenix.material.template.dealer.app.helpers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.InventoryListing;

/**
 * Parses the dealer's own listings of one inventory category (GetInventoryByCategory), with the
 * user's edit rights and the URL of the form for new equipment.
 */
public class InventoryListingHelper extends JSONHelperWrapper {

	private static final long serialVersionUID = 1L;

	//JSON TAGS
	public static final String INVENTORYLISTINGS = "lInventoryListings";
	public static final String HASEDITRIGHTS = "bHasEditRights";
	public static final String NEWEQUIPMENTFORMURL = "sNewEquipmentFormURL";

	////////////////////////////////public fields ///////////////////////////////
	/** Never null: empty until set up. **/
	public List<InventoryListing> lInventoryListings;
	public boolean bHasEditRights;
	public String sNewEquipmentFormURL;
	public String sCategoryName, sIndustryTitle;

	/**
	 * The category and industry title are kept for the caller. setUp never sets them from the
	 * answer.
	 */
	public InventoryListingHelper(String sCategoryName, String sIndustryTitle) {
		this.sCategoryName = sCategoryName;
		this.sIndustryTitle = sIndustryTitle;
		lInventoryListings = new ArrayList<InventoryListing>();
	}

	@Override
	public JSONObject extractJSONObject(String sJSONString) throws JSONException {
		return new JSONObject(sJSONString);
	}

	@Override
	public void setUp(JSONObject oJSON) throws JSONException {
		// Rows are read into a new list, so a bad row leaves the previous list in place.
		ArrayList<InventoryListing> lTemp = new ArrayList<InventoryListing>();

		// A missing or null flag reads as false and a missing URL as "", so a partial answer still
		// sets up.
		bHasEditRights = getBoolean(oJSON, HASEDITRIGHTS);
		sNewEquipmentFormURL = getString(oJSON, NEWEQUIPMENTFORMURL);

		// isNull is true for an absent key as well, so both cases leave an empty list. A value
		// that is present but not an array makes getJSONArray throw, and extractData catches that.
		if (!oJSON.isNull(INVENTORYLISTINGS)) {
			JSONArray jaListings = oJSON.getJSONArray(INVENTORYLISTINGS);
			// One row that is not a JSON object throws and aborts the whole list.
			for (int idx = 0; idx < jaListings.length(); ++idx) {
				// Row keys are the InventoryListing field names.
				JSONObject joListing = jaListings.getJSONObject(idx);
				InventoryListing oListing = new InventoryListing();
				oListing.sModel = getString(joListing, "sModel");
				oListing.sCategory = getString(joListing, "sCategory");
				oListing.sManufacturer = getString(joListing, "sManufacturer");
				oListing.sEquipmentType = getString(joListing, "sEquipmentType");
				oListing.sPrice = getString(joListing, "sPrice");
				oListing.sYear = getString(joListing, "sYear");
				oListing.sEditFormURL = getString(joListing, "sEditFormURL");
				oListing.sPhotoUploadURL = getString(joListing, "sPhotoUploadURL");
				oListing.sThumbnail = getString(joListing, "sThumbnail");
				oListing.sEquipmentGUID = getString(joListing, "sEquipmentGUID");
				oListing.sSerialNumber = getString(joListing, "sSerialNumber");
				oListing.sStockNumber = getString(joListing, "sStockNumber");
				lTemp.add(oListing);
			}
		}

		lInventoryListings = lTemp;
	}

	@Override
	public void determineSuccessOnData(int nResponseCode) throws JSONException {
		// Success rests only on setUp having parsed, so a category with no listings still counts
		// as success.
		bSuccess = bSetUpSuccessfully;
		sMessage = "";
	}

	@Override
	public boolean bMissingRequiredDataInOrderToBuildObjects() {
		return false;
	}
}
