/*
 * Full listing record that extends Listing with contact, address, pricing, tax, media and
 * specification data. Most string fields have a getter that turns null into "" and a plain setter.
 * Media is held as picture URLs, picture thumbnails and video thumbnail URLs; getAllPictures and
 * getAllThumbs concatenate these, and getVideoByThumbURL maps a thumbnail back to its Video.
 * eListingType drives the Listing type checks. Whether tax is shown depends on ActiveTaxes
 * together with PriceAfterTaxes.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;
import java.util.ArrayList;

import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.CallStatsPhoneNumber.CallStatsPhoneNumber;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM.MMMCategoryGroupSpecs;
import tallenix.material.template.dealer.app.enums.ListingType;

public class Detail extends Listing implements Serializable
{
	private static final long serialVersionUID = 1L;
	public boolean bOfInterest;
	public int categoryID;
	public int	baseCategoryID;
	/**
	 * Starts as an empty object rather than null, so callers can read it without a null check.
	 */
	public CallStatsPhoneNumber CallStatsPhoneNumber = new CallStatsPhoneNumber();
	public ArrayList<Tax> ActiveTaxes = new ArrayList<Tax>();
	public String BuyNowURL = "";
	public String	SerialNumber;
	public String	Phone;
	public String	Email;
	public String	Website;
	public String	Description;
	public String	EndDate;
	public String	BeginDate;
	public String	GeneralInfo;
	public String	PriceType;
	public String	PriceAfterTaxes;
	public String	Zip;
	public boolean bShowSAM;
	/**
	 * Set only by setTaxData. showTax recomputes its answer from the fields and does not read this
	 * flag.
	 */
	private boolean bShowTax;
	public int RetailSendAMessageGroupID;
	public ArrayList<String> Pictures = new ArrayList<String>();
	public ArrayList<String> PicturesThumb = new ArrayList<String>();
	public ArrayList<String> VideosThumb = new ArrayList<String>();
	/**
	 * Unlike the other lists, this one has no default instance and must be assigned before
	 * getVideoByThumbURL is called.
	 */
	public ArrayList<Video> oVideos;
	public boolean bHasVideos;
	public String listingAddress1;
	public String listingAddress2;
	public String listingAddress3;
	public String listingZip;
	public String listingState;
	public String listingCountry;
	public String listingCity;
	public ArrayList<Details> MoreDetails = new ArrayList<Details>();
	public ArrayList<Details> DescriptionSpecs = new ArrayList<Details>();
	public ArrayList<Details> MasterSpecifications = new ArrayList<Details>();
	public ArrayList<MMMCategoryGroupSpecs> CategoryGroupSpecs = new ArrayList<MMMCategoryGroupSpecs>();
	public boolean bAuctionTime;
	public int nPrimaryContactId;
	public int contactCRMID;
	public boolean bBidCaller;
	/**
	 * Left null until assigned, in which case every bListing, bAttachment, bPart and bOther check
	 * returns false.
	 */
	public ListingType eListingType;
	
	/**
	 * This getter and the similar ones below write "" back into a null field, so after the first
	 * call the field itself is no longer null and later direct reads see "".
	 */
	public String getListingCity()
	{
		if(listingCity == null)
			listingCity = "";
		
		return listingCity;
	}

	public void setListingCity(String listingCity)
	{
		this.listingCity = listingCity;
	}

	public String getListingCountry()
	{
		if(listingCountry == null)
			listingCountry = "";
		
		return listingCountry;
	}

	public void setListingCountry(String listingCountry)
	{
		this.listingCountry = listingCountry;
	}

	public String getListingState()
	{
		if(listingState == null)
			listingState = "";
		
		return listingState;
	}

	public void setListingState(String listingState)
	{
		this.listingState = listingState;
	}

	public String getListingZip()
	{
		if(listingZip == null)
			listingZip = "";
		
		return listingZip;
	}

	public void setListingZip(String listingZip)
	{
		this.listingZip = listingZip;
	}

	public String getListingAddress1()
	{
		if(listingAddress1 == null)
			listingAddress1 = "";
		
		return listingAddress1;
	}

	public void setListingAddress1(String listingAddress1)
	{
		this.listingAddress1 = listingAddress1;
	}

	public String getListingAddress2()
	{
		if(listingAddress2 == null)
			listingAddress2 = "";
		
		return listingAddress2;
	}

	public void setListingAddress2(String listingAddress2)
	{
		this.listingAddress2 = listingAddress2;
	}

	public String getListingAddress3()
	{
		if(listingAddress3 == null)
			listingAddress3 = "";
		
		return listingAddress3;
	}

	public void setListingAddress3(String listingAddress3)
	{
		this.listingAddress3 = listingAddress3;
	}

	public String getSerialNumber()
	{
		if(SerialNumber == null)
			SerialNumber = "";
		
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.SerialNumber = serialNumber;
	}

	public String getGeneralInfo()
	{
		if(GeneralInfo == null)
			GeneralInfo = "";
		
		return GeneralInfo;
	}

	public void setGeneralInfo(String generalInfo)
	{
		this.GeneralInfo = generalInfo;
	}

	/**
	 * Unlike the other setters, this has a getDescription that does not write back and instead
	 * falls back to GeneralInfo.
	 */
	public void setDescription(String Description)
	{
		this.Description = Description;
	}

	public String getZip()
	{
		if(Zip == null)
			Zip = "";
		
		return Zip;
	}

	public void setZip(String zip)
	{
		this.Zip = zip;
	}

	public String getPriceAfterTaxes()
	{
		if(PriceAfterTaxes == null)
			PriceAfterTaxes = "";
		
		return PriceAfterTaxes;
	}

	public void setPriceAfterTaxes(String priceAfterTaxes)
	{
		this.PriceAfterTaxes = priceAfterTaxes;
	}

	public String getPriceType()
	{
		if(PriceType == null)
			PriceType = "";
		
		return PriceType;
	}

	public void setPriceType(String priceType)
	{
		this.PriceType = priceType;
	}

	public String getBeginDate()
	{
		if(BeginDate == null)
			BeginDate = "";
		
		return BeginDate;
	}

	public void setBeginDate(String beginDate)
	{
		this.BeginDate = beginDate;
	}

	public String getEndDate()
	{
		if(EndDate == null)
			EndDate = "";
		
		return EndDate;
	}

	public void setEndDate(String endDate)
	{
		this.EndDate = endDate;
	}

	public String getBuyNowURL()
	{
		if(BuyNowURL == null)
			BuyNowURL = "";
		
		return BuyNowURL;
	}

	public void setBuyNowURL(String buyNowURL)
	{
		this.BuyNowURL = buyNowURL;
	}

	public String getPhone()
	{
		if(Phone == null)
			Phone = "";
		
		return Phone;
	}

	public void setPhone(String phone)
	{
		this.Phone = phone;
	}

	public String getEmail()
	{
		if(Email == null)
			Email = "";
		
		return Email;
	}

	public void setEmail(String email)
	{
		this.Email = email;
	}

	public String getWebsite()
	{
		if(Website == null)
			Website = "";
		
		return Website;
	}

	public void setWebsite(String website)
	{
		this.Website = website;
	}
	
	public int getRetailSendAMessageGroupID()
	{
		return RetailSendAMessageGroupID;
	}

	public void setRetailSendAMessageGroupID(int retailSendAMessageGroupID)
	{
		RetailSendAMessageGroupID = retailSendAMessageGroupID;
	}

	/**
	 * This method will check to see if one of the videos thumbnails is the image
	 * that is being passed in.
	 * 
	 * @param sImageUrl Url of thumb nail in gallery.
	 * @return True if the url was found in the video thumb nails.
	 */
	public boolean isVideoThumbnailImage(String sImageUrl){
		// Uses an exact equals match against the stored thumbnail URLs. A URL that differs only in
		// case is not found here, although getVideoByThumbURL would match it.
		if(VideosThumb.contains(sImageUrl))
			return true;
		else
			return false;
	}
	
	@Override
	public boolean bListing()
	{
		// Exactly one of these four checks is true for a non-null eListingType, and each compares
		// against a single enum constant.
		return (eListingType == ListingType.LISTING);
	}
	
	@Override
	public boolean bAttachment()
	{
		return (eListingType == ListingType.ATTACHMENT);
	}
	
	@Override
	public boolean bPart()
	{
		return (eListingType == ListingType.PART);
	}
	
	@Override
	public boolean bOther()
	{
		return (eListingType == ListingType.OTHER);
	}

	public boolean showTax()
	{
		// The result is computed from the current fields on each call. For example, two active
		// taxes with PriceAfterTaxes null give false.
		return (ActiveTaxes != null && ActiveTaxes.size() > 0 && Validation.isValidString(PriceAfterTaxes));
	}

	public Video getVideoByThumbURL(String videoGridUrl)
	{
		// Matching ignores case, the first match wins, and null is returned when nothing matches.
		for(Video v : this.oVideos)
		{
			if(v.sThumb.equalsIgnoreCase(videoGridUrl))
			{
				return v;
			}
		}
		
		return null;
	}
	
	public ArrayList<String> getAllPictures()
	{
		// Pictures come first, then video thumbnails. The index of an entry lines up with
		// getAllThumbs only while Pictures and PicturesThumb have the same size.
		ArrayList<String> arr = new ArrayList<String>();
		arr.addAll(Pictures);
		arr.addAll(VideosThumb);
		return arr;
	}
	
	public ArrayList<String> getAllThumbs()
	{
		// This is the same order as getAllPictures, so a gallery index maps to the same item in
		// both lists.
		ArrayList<String> arr = new ArrayList<String>();
		arr.addAll(PicturesThumb);
		arr.addAll(VideosThumb);
		return arr;
	}

	public String getDescription()
	{
		// Falls back from Description to GeneralInfo to "" and leaves both fields unchanged.
		if(Validation.isValidString(Description))
			return Description;
		else if(Validation.isValidString(GeneralInfo))
			return GeneralInfo;
		else
			return "";
	}

	public void setTaxData(ArrayList<Tax> arrTaxes, String sPriceAfterTaxes) {
		// Stores the caller's list itself. The flag below uses the same test as showTax, but for
		// the values passed in.
		ActiveTaxes = arrTaxes;
		this.PriceAfterTaxes = sPriceAfterTaxes;
		bShowTax = (arrTaxes != null && arrTaxes.size() > 0 && Validation.isValidString(sPriceAfterTaxes));
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
