/*
 * Carries the data for one equipment-message lead: sender contact details, listing identifiers,
 * site and CRM ids, classification enums and free text, all reached through getters and setters.
 * Reference-typed getters never return null. Strings fall back to an empty string, the three
 * message enums to Listings, ACTIVE and Lead, the industry to AIRCRAFT and the search object to a
 * new TallenixSearch. Each fallback is written into its field on first read, so later reads agree.
 * Primitive ids get no substitution and read 0 until set.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.WebEquipmentMessage;

import tallenix.material.template.dealer.app.classes.TallenixSearch;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.utils.LocaleUtils;

public class WebEquipmentMessageLead {

    /**
     * Every String field here starts null, and its getter turns null into "" and keeps it. A
     * setter called with null therefore lasts only until the next read.
     */
    private String blockedReason;
    private String parentContactID;
    private String senderCountry;
    private String machineCountry;
    /**
     * Int ids default to 0, and their getters return them exactly as stored, unlike
     * Country.getCountryID, which swaps 0 for a fallback.
     */
    private int machineCountryID;
    private int partnerCountryID;
    private int baseCategoryID;
    private int categoryID;
    private String dealerBranchName;
    private int dealerGroupID;
    private int directToCRMID;
    private int domainID;
    /**
     * Because of the is prefix, the accessor pair is isShowRoomListing and setShowRoomListing. The
     * value is false until set.
     */
    private boolean isShowRoomListing;
    /**
     * Kept as a String. The no-argument setLanguageID stores the text form of whatever
     * LocaleUtils.getLanguageID returns.
     */
    private String languageID;
    private String partNumber;
    private String manufacturer;
    private String model;
    private int originatingSiteID;
    /**
     * Stored as an int but read back through a getter that returns long.
     */
    private int pubTrackingUserID;
    private int referenceID;
    private int requestorCRMID;
    private int siteID;
    private int sourceSiteID;
    private String topLevelDomain;
    private int userAuthID;
    /**
     * Created lazily by getTallenixSearch, so it may still be null inside this object until that
     * getter runs.
     */
    private TallenixSearch tallenixSearch;
    private Industry industry;
    private String reviewStatus;
    private WebEquipmentMessageeStatus equipmentMessageStatus;
    private WebEquipmentMessageeType equipmentMessageType;
    private String comments;
    private String subject;


    private String senderAddress1;
    private String senderAddress2;
    private String senderCity;
    private String senderCompanyName;
    /**
     * Unlike machineCountryID and partnerCountryID, the sender's country id is a String and reads
     * as "" when unset.
     */
    private String senderCountryID;
    private String senderEmail;
    private String senderFax;
    private String senderFirstName;
    private String senderLastName;
    private String senderPhone;
    private String senderPostalCode;
    private String senderState;

    /**
     * Read through getReferenceType, which substitutes Listings for null.
     */
    private WebEquipmentMessageeReferenceType referenceType;


    //Getters and Setters
    public Industry getIndustry() {
        // Null, whether never set or set explicitly, becomes AIRCRAFT and is stored, so this
        // getter never returns null.
        if(industry == null){
            industry = Industry.AIRCRAFT;
        }
        return industry;
    }

    public void setIndustry(Industry industry) {
        this.industry = industry;
    }

    /**
     * Review status is free text, separate from the WebEquipmentMessageeStatus enum, and reads as
     * "" when never set.
     */
    public String getReviewStatus() {
        if(reviewStatus == null){
            reviewStatus = "";
        }
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public boolean isShowRoomListing() {
        return isShowRoomListing;
    }

    /**
     * The parameter drops the is prefix, but the value goes into the isShowRoomListing field.
     */
    public void setShowRoomListing(boolean showRoomListing) {
        isShowRoomListing = showRoomListing;
    }

    public String getBlockedReason() {
        if(blockedReason == null){
            blockedReason = "";
        }
        return blockedReason;
    }

    public void setBlockedReason(String blockedReason) {
        this.blockedReason = blockedReason;
    }

    public String getParentContactID() {
        if(parentContactID == null){
            parentContactID = "";
        }
        return parentContactID;
    }

    public void setParentContactID(String parentContactID) {
        this.parentContactID = parentContactID;
    }

    public String getSenderCountry() {
        if(senderCountry == null){
            senderCountry = "";
        }
        return senderCountry;
    }

    public void setSenderCountry(String senderCountry) {
        this.senderCountry = senderCountry;
    }

    public String getMachineCountry() {
        // The explicit this. makes no difference: null becomes "" and is kept, as in the other
        // string getters.
        if(this.machineCountry == null){
            this.machineCountry = "";
        }
        return machineCountry;
    }

    public void setMachineCountry(String machineCountry) {
        this.machineCountry = machineCountry;
    }

    /**
     * Returns 0 when never set; no default country id is substituted here.
     */
    public int getMachineCountryID() {
        return machineCountryID;
    }

    public void setMachineCountryID(int machineCountryID) {
        this.machineCountryID = machineCountryID;
    }

    public int getPartnerCountryID() {
        return partnerCountryID;
    }

    public void setPartnerCountryID(int partnerCountryID) {
        this.partnerCountryID = partnerCountryID;
    }

    public int getBaseCategoryID() {
        return baseCategoryID;
    }

    public void setBaseCategoryID(int baseCategoryID) {
        this.baseCategoryID = baseCategoryID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getDealerBranchName() {
        if(dealerBranchName == null){
            dealerBranchName = "";
        }
        return dealerBranchName;
    }

    public void setDealerBranchName(String dealerBranchName) {
        this.dealerBranchName = dealerBranchName;
    }

    public int getDealerGroupID() {
        return dealerGroupID;
    }

    public void setDealerGroupID(int dealerGroupID) {
        this.dealerGroupID = dealerGroupID;
    }

    public int getDirectToCRMID() {
        return directToCRMID;
    }

    public void setDirectToCRMID(int directToCRMID) {
        this.directToCRMID = directToCRMID;
    }

    public int getDomainID() {
        return domainID;
    }

    public void setDomainID(int domainID) {
        this.domainID = domainID;
    }

    public String getLanguageID() {
        if(languageID == null){
            languageID = "";
        }
        return languageID;
    }

    public void setLanguageID(String languageID) {
        this.languageID = languageID;
    }

    public String getPartNumber() {
        if(partNumber == null){
            partNumber = "";
        }
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getManufacturer() {
        if(manufacturer == null){
            manufacturer = "";
        }
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        if(model == null){
            model = "";
        }
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getOriginatingSiteID() {
        return originatingSiteID;
    }

    public void setOriginatingSiteID(int originatingSiteID) {
        this.originatingSiteID = originatingSiteID;
    }

    /**
     * Widens the stored int to long. The result always fits an int, because the setter only
     * accepts an int.
     */
    public long getPubTrackingUserID() {
        return pubTrackingUserID;
    }

    /**
     * Takes an int, so a caller holding the long from the getter must narrow it before passing it
     * back.
     */
    public void setPubTrackingUserID(int pubTrackingUserID) {
        this.pubTrackingUserID = pubTrackingUserID;
    }

    public int getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(int referenceID) {
        this.referenceID = referenceID;
    }

    public int getRequestorCRMID() {
        return requestorCRMID;
    }

    public void setRequestorCRMID(int requestorCRMID) {
        this.requestorCRMID = requestorCRMID;
    }

    public int getSiteID() {
        return siteID;
    }

    public void setSiteID(int siteID) {
        this.siteID = siteID;
    }

    public int getSourceSiteID() {
        return sourceSiteID;
    }

    public void setSourceSiteID(int sourceSiteID) {
        this.sourceSiteID = sourceSiteID;
    }

    public String getTopLevelDomain() {
        if(topLevelDomain == null){
            topLevelDomain = "";
        }
        return topLevelDomain;
    }

    public void setTopLevelDomain(String topLevelDomain) {
        this.topLevelDomain = topLevelDomain;
    }

    public int getUserAuthID() {
        return userAuthID;
    }

    public void setUserAuthID(int userAuthID) {
        this.userAuthID = userAuthID;
    }

    /**
     * A fresh TallenixSearch is created and kept on first read, so later reads return the same
     * instance.
     */
    public TallenixSearch getTallenixSearch() {
        if(tallenixSearch == null){
            tallenixSearch = new TallenixSearch();
        }
        return tallenixSearch;
    }

    /**
     * Replaces the cached instance. Passing null makes the next getTallenixSearch build and keep a
     * fresh one.
     */
    public void setTallenixSearch(TallenixSearch tallenixSearch) {
        this.tallenixSearch = tallenixSearch;
    }

    /**
     * Free-text body of the lead; like subject, it reads as "" until set.
     */
    public String getComments() {
        if(comments == null){
            comments = "";
        }
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSenderAddress1() {
        if(senderAddress1 == null){
            senderAddress1 = "";
        }
        return senderAddress1;
    }

    public void setSenderAddress1(String senderAddress1) {
        this.senderAddress1 = senderAddress1;
    }

    public String getSenderAddress2() {
        if(senderAddress2 == null){
            senderAddress2 = "";
        }
        return senderAddress2;
    }

    public void setSenderAddress2(String senderAddress2) {
        this.senderAddress2 = senderAddress2;
    }

    public String getSenderCity() {
        if(senderCity == null){
            senderCity = "";
        }
        return senderCity;
    }

    public void setSenderCity(String senderCity) {
        this.senderCity = senderCity;
    }

    public String getSenderCompanyName() {
        if(senderCompanyName == null){
            senderCompanyName = "";
        }
        return senderCompanyName;
    }

    public void setSenderCompanyName(String senderCompanyName) {
        this.senderCompanyName = senderCompanyName;
    }

    /**
     * Returns the String form kept in senderCountryID, not an int, so numeric use needs parsing by
     * the caller.
     */
    public String getSenderCountryID() {
        if(senderCountryID == null){
            senderCountryID = "";
        }
        return senderCountryID;
    }

    public void setSenderCountryID(String senderCountryID) {
        this.senderCountryID = senderCountryID;
    }

    public String getSenderEmail() {
        if(senderEmail == null){
            senderEmail = "";
        }
        return senderEmail;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public String getSenderFax() {
        if(senderFax == null){
            senderFax = "";
        }
        return senderFax;
    }

    public void setSenderFax(String senderFax) {
        this.senderFax = senderFax;
    }

    public String getSenderFirstName() {
        if(senderFirstName == null){
            senderFirstName = "";
        }
        return senderFirstName;
    }

    public void setSenderFirstName(String senderFirstName) {
        this.senderFirstName = senderFirstName;
    }

    public String getSenderLastName() {
        if(senderLastName == null){
            senderLastName = "";
        }
        return senderLastName;
    }

    public void setSenderLastName(String senderLastName) {
        this.senderLastName = senderLastName;
    }

    public String getSenderPhone() {
        if(senderPhone == null){
            senderPhone = "";
        }
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public String getSenderPostalCode() {
        if(senderPostalCode == null){
            senderPostalCode = "";
        }
        return senderPostalCode;
    }

    public void setSenderPostalCode(String senderPostalCode) {
        this.senderPostalCode = senderPostalCode;
    }

    public String getSenderState() {
        if(senderState == null){
            senderState = "";
        }
        return senderState;
    }

    public void setSenderState(String senderState) {
        this.senderState = senderState;
    }

    public String getSubject() {
        if(subject == null){
            subject = "";
        }
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Defaults to Listings, not GeneralInquiry or another constant, when nothing was set.
     */
    public WebEquipmentMessageeReferenceType getReferenceType() {
        if(referenceType == null){
            referenceType = WebEquipmentMessageeReferenceType.Listings;
        }
        return referenceType;
    }

    public void setReferenceType(WebEquipmentMessageeReferenceType referenceType) {
        this.referenceType = referenceType;
    }

    /**
     * Null becomes ACTIVE, chosen from ACCEPTED, ACTIVE, BLOCKED and DELETED, and is stored.
     */
    public WebEquipmentMessageeStatus getEquipmentMessageStatus() {
        if(equipmentMessageStatus == null){
            equipmentMessageStatus = WebEquipmentMessageeStatus.ACTIVE;
        }
        return equipmentMessageStatus;
    }

    public void setEquipmentMessageStatus(WebEquipmentMessageeStatus equipmentMessageStatus) {
        this.equipmentMessageStatus = equipmentMessageStatus;
    }

    /**
     * Lead is the only WebEquipmentMessageeType constant and null is replaced by Lead, so this
     * getter always returns Lead.
     */
    public WebEquipmentMessageeType getEquipmentMessageType() {
        if(equipmentMessageType == null){
            equipmentMessageType = WebEquipmentMessageeType.Lead;
        }
        return equipmentMessageType;
    }

    public void setEquipmentMessageType(WebEquipmentMessageeType equipmentMessageType) {
        this.equipmentMessageType = equipmentMessageType;
    }

    /**
     * Overload with no argument. It asks LocaleUtils for the current language id and stores its
     * String.valueOf text through the one-argument setter, replacing any earlier value.
     */
    public void setLanguageID(){
        this.setLanguageID(String.valueOf(LocaleUtils.getLanguageID()));
    }

    /**
     * Keys vary in case and prefix: "categoryID" and "siteID" start lowercase, "DomainID" starts
     * uppercase, and INDUSTRY is "sIndustry". Copy a key exactly rather than deriving it from a
     * field name.
     */
    public static class Constants{
        //J Object
        public static String BASECATEGORYID = "baseCategoryID";

        public static String BLOCKEDREASON = "BlockedReason";
        public static String CATEGORYID = "categoryID";
        public static String COMMENTS = "Comments";

        public static String CONTACTID = "nContactID";



        public static String DEALERBRANCHNAME = "DealerBranchName";
        public static String DEALERGROUPID = "DealerGroupID";
        public static String DIRECTTOCRMID = "DirectToCRMID";
        public static String DOMAINID = "DomainID";

        public static String EQUIPMENTMESSAGESTATUS = "EquipmentMessageStatus";
        public static String EQUIPMENTMESSAGETYPE = "EquipmentMessageType";

        public static String GROUPID = "GroupID";

        /**
         * The key differs from the field name industry by a leading s.
         */
        public static String INDUSTRY = "sIndustry";
        public static String ISSHOWROOMLISTING = "IsShowRoomListing";

        public static String LANGUAGEID = "LanguageID";

        public static String MACHINECOUNTRYID = "MachineCountryID";
        public static String MANUFACTURER = "manufacturer";
        public static String MODEL = "model";

        public static String ORIGINATINGSITEID = "OriginatingSiteID";

        public static String PARTNERCOUNTRYID = "PartnerCountryID";
        public static String PARTNUMBER = "PartNumber";
        public static String PUBTRACKINGUSERID = "PubTrackingUserID";

        public static String REFERENCEID = "ReferenceID";
        public static String REFERENCETYPE = "ReferenceType";
        public static String REQUESTORCRMID = "RequestorCRMID";
        public static String REVIEWSTATUS = "ReviewStatus";

        public static String SENDERADDRESS1 = "SenderAddress1";
        public static String SENDERADDRESS2 = "SenderAddress2";
        public static String SENDERCITY = "SenderCity";
        /**
         * Starts lowercase, unlike every other sender key in this group.
         */
        public static String SENDERCOMPANYNAME = "senderCompanyName";
        public static String SENDERCOUNTRYID = "SenderCountryID";
        public static String SENDEREMAIL = "SenderEmail";
        public static String SENDERFAX = "SenderFax";
        public static String SENDERFIRSTNAME = "SenderFirstName";
        public static String SENDERLASTNAME = "SenderLastName";
        public static String SENDERPHONE = "SenderPhone";
        public static String SENDERPOSTALCODE = "SenderPostalCode";
        public static String SENDERSTATE = "SenderState";
        /**
         * Starts lowercase, while SOURCESITEID and ORIGINATINGSITEID start uppercase.
         */
        public static String SITEID = "siteID";
        public static String SOURCESITEID = "SourceSiteID";
        public static String SUBJECT = "Subject";

        public static String TOPLEVELDOMAIN = "TopLevelDomain";

        public static String USERAUTHID = "userAuthID";

    }

}
