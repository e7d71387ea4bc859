package tallenix.material.template.dealer.app.classes;

import tallenix.material.template.dealer.app.enums.Industry;

/**
 * User Class
 * This class contains information relevant to a user that has chosen to register for App Access.
 */
public class User {
    /**
     * These static names are the keys under which the matching fields are stored and read back, so
     * changing a value orphans anything already saved under the old key.
     */
    public static String USERDISPLAYNAME = "sUserDisplayName";
    public static String USERAUTHID = "nUserAuthID";
    public static String USERAUTHIDHASH = "sUserAuthIDHash";
    public static String CNT_ID = "nUserAuthIDCNT";
    /**
     * Holds the authorization id for the charter and aircraft industries; zero means no login for
     * them.
     */
    private int nControllerAuthID = 0;

    public static String CNT_TRACK_ID = "nTrackingUserIDCNT";
    /**
     * Public field also set by SetTrackingIDByIndustry for the charter and aircraft industries and
     * for any industry without a case of its own.
     */
    public int nTrackingUserIDCNT = 0;

    public static String MAT_ID = "nUserAuthIDMAT";
    private int nMachineryAuthID = 0;

    public static String MAT_TRACK_ID = "nTrackingUserIDMAT";
    public int nTrackingUserIDMAT = 0;

    public static String THO_ID = "nUserAuthIDTHO";
    private int nTractorAuthID = 0;
    public static String THO_TRACK_ID = "nTrackingUserIDTHO";
    public int nTrackingUserIDTHO = 0;

    public static String TRK_ID = "nUserAuthIDTRK";
    private int nTruckAuthID = 0;
    public static String TRK_TRACK_ID = "nTrackingUserIDTRK";
    public int nTrackingUserIDTRK = 0;

    /**
     * Zero until set, and sUserAuthID then returns "0".
     */
    public int nUserAuthID;
    public int nUserCRMID = 0;
    public String sUserAuthIDHash;
    public String sUserDisplayName;

    /**
     * This method retrieves the user's custom relationship management identifier.
     * @return User's CRM id.
     */
    public int getnUserCRMID() {
        return nUserCRMID;
    }

    /**
     * This method sets the user's custom relationship management identifier.
     * @param nUserCRMID User's CRM id.
     */
    public void setnUserCRMID(int nUserCRMID) {
        this.nUserCRMID = nUserCRMID;
    }

    /**
     * This method retrieves the user's hash identifier.
     * @return User's unique hash identifier, returns empty string if not set.
     */
    public String getsUserAuthIDHash() {
        // A null hash is replaced by an empty string and stored, so later reads of the field also
        // see "" rather than null.
        if(sUserAuthIDHash == null) sUserAuthIDHash = "";
        return sUserAuthIDHash;
    }

    /**
     * This method sets the user's hash identifier.
     * @param sUserAuthIDHash User's unique hash identifier.
     */
    public void setsUserAuthIDHash(String sUserAuthIDHash) {
        this.sUserAuthIDHash = sUserAuthIDHash;
    }

    /**
     * This method retrieves the user's unique identifier, if set. Returns 0 if not set.
     * @return User's unique identifier, 0 if not set.
     */
    public int getnUserAuthID() {
        return nUserAuthID;
    }

    /**
     * This method sets the user's unique identifier.
     * @param nUserAuthID User's unique identifier.
     */
    public void setnUserAuthID(int nUserAuthID) {
        this.nUserAuthID = nUserAuthID;
    }

    /**
     * This method retrieves the user's display name, if set. Returns empty string if not set.
     * @return User's display name, empty if not set.
     */
    public String getsUserDisplayName() {
        // Like the hash getter, this stores "" back into the field so the display name is never
        // null after the first read.
        if(sUserDisplayName == null) sUserDisplayName = "";
        return sUserDisplayName;
    }

    /**
     * This method sets the user's display name.
     * @param sUserDisplayName User's display name.
     */
    public void setsUserDisplayName(String sUserDisplayName) {
        this.sUserDisplayName = sUserDisplayName;
    }

    /**
     * This method retrieves the user's controller authorization identifier, if logged in for this industry. Returns 0 if not set.
     * @return User's controller authorization identifier, 0 if not set.
     */
    public int getnControllerAuthID() {
        return nControllerAuthID;
    }

    /**
     * This method sets the user's controller authorization identifier.
     * @param nControllerAuthID User's controller authorization identifier.
     */
    public void setnControllerAuthID(int nControllerAuthID) {
        this.nControllerAuthID = nControllerAuthID;
    }

    /**
     * This method retrieves the user's truck authorization identifier, if logged in for the trucks industry. Returns 0 if not set.
     * @return User's truck authorization identifier, 0 if not set.
     */
    public int getnTruckAuthID() {
        return nTruckAuthID;
    }

    /**
     * This method sets the user's truck authorization identifier.
     * @param nTruckAuthID User's truck authorization identifier.
     */
    public void setnTruckAuthID(int nTruckAuthID) {
        this.nTruckAuthID = nTruckAuthID;
    }

    /**
     * This method retrieves the user's tractor authorization identifier, if logged in for the tractor industry. Returns 0 if not set.
     * @return User's tractor authorization identifier, 0 if not set.
     */
    public int getnTractorAuthID() {
        return nTractorAuthID;
    }

    /**
     * This method sets the user's tractor authorization identifier.
     * @param nTractorAuthID User's tractor authorization identifier.
     */
    public void setnTractorAuthID(int nTractorAuthID) {
        this.nTractorAuthID = nTractorAuthID;
    }

    /**
     * This method retrieves the user's machinery authorization identifier, if logged in for the construction industry. Returns 0 if not set.
     * @return User's machinery authorization identifier, 0 if not set.
     */
    public int getnMachineryAuthID() {
        return nMachineryAuthID;
    }

    /**
     * This method sets the user's machinery authorization identifier.
     * @param nMachineryAuthID User's machinery authorization identifier.
     */
    public void setnMachineryAuthID(int nMachineryAuthID) {
        this.nMachineryAuthID = nMachineryAuthID;
    }

    /**
     * This method retrieves the user's controller tracking identifier, if logged in for the aircraft or charter industry. Returns 0 if not set.
     * @return User's controller tracking identifier, 0 if not set.
     */
    public int getnTrackingUserIDCNT() {

        return nTrackingUserIDCNT;
    }

    /**
     * This method sets the user's controller tracking identifier.
     * @param nTrackingUserIDCNT User's controller tracking identifier.
     */
    public void setnTrackingUserIDCNT(int nTrackingUserIDCNT) {
        this.nTrackingUserIDCNT = nTrackingUserIDCNT;
    }

    /**
     * This method retrieves the user's machinery tracking identifier, if logged in for the construction industry. Returns 0 if not set.
     * @return User's machinery tracking identifier, 0 if not set.
     */
    public int getnTrackingUserIDMAT() {

        return nTrackingUserIDMAT;
    }

    /**
     * This method sets the user's machinery tracking identifier.
     * @param nTrackingUserIDMAT User's machinery tracking identifier.
     */
    public void setnTrackingUserIDMAT(int nTrackingUserIDMAT) {
        this.nTrackingUserIDMAT = nTrackingUserIDMAT;
    }

    /**
     * This method retrieves the user's tractor tracking identifier, if logged in for the tractor industry. Returns 0 if not set.
     * @return User's tractor tracking identifier, 0 if not set.
     */
    public int getnTrackingUserIDTHO() {

        return nTrackingUserIDTHO;
    }

    /**
     * This method sets the user's tractor tracking identifier.
     * @param nTrackingUserIDTHO User's tractor tracking identifier.
     */
    public void setnTrackingUserIDTHO(int nTrackingUserIDTHO) {
        this.nTrackingUserIDTHO = nTrackingUserIDTHO;
    }

    /**
     * This method retrieves the user's truck tracking identifier, if logged in for the trucks industry. Returns 0 if not set.
     * @return User's truck tracking identifier, 0 if not set.
     */
    public int getnTrackingUserIDTRK() {

        return nTrackingUserIDTRK;
    }

    /**
     * This method sets the user's truck tracking identifier.
     * @param nTrackingUserIDTRK User's truck tracking identifier.
     */
    public void setnTrackingUserIDTRK(int nTrackingUserIDTRK) {
        this.nTrackingUserIDTRK = nTrackingUserIDTRK;
    }

    /**
     * This method sets the appropriate user authorization ID from a generic call from the web service.
     * @param nAuthID Generic ID to set the user's authorization id.
     * @param mIndustry Industry whose authorization id is set; unlisted industries use the truck id.
     */
    public void SetAppropriateAuthIDByIndustry(int nAuthID, Industry mIndustry) {
        // Mirrors GetAuthIDByIndustry: each industry must map to the same field in both methods or
        // a stored id is read back from the wrong slot.
        switch(mIndustry) {
            case CHARTER:
            case AIRCRAFT:
                nControllerAuthID = nAuthID;
                break;
            // Attachments and trailers share the truck id with trucks.
            case ATTACHMENT:
            case TRUCK:
            case TRAILER:
                nTruckAuthID = nAuthID;
                break;
            case FARM:
                nTractorAuthID = nAuthID;
                break;
            case CONSTRUCTION:
                nMachineryAuthID = nAuthID;
                break;
            // Any industry not listed falls back to the truck id, the same slot
            // GetAuthIDByIndustry reads for it.
            default:
                nTruckAuthID = nAuthID;
        }
    }

    /**
     * This method retrieves the user's unique identifier for a given industry.
     * @param mIndustry Industry to retrieve the authorization id for.
     * @return User's authorization id for the industry.
     */
    public int GetAuthIDByIndustry(Industry mIndustry) {
        int nValue;
        switch(mIndustry) {
            case CHARTER:
            case AIRCRAFT:
                nValue = nControllerAuthID;
                break;
            case ATTACHMENT:
            case TRUCK:
            case TRAILER:
                nValue = nTruckAuthID;
                break;
            case FARM:
                nValue = nTractorAuthID;
                break;
            case CONSTRUCTION:
                nValue = nMachineryAuthID;
                break;
            // Unlisted industries read the truck id, matching the fallback in
            // SetAppropriateAuthIDByIndustry.
            default:
                nValue = nTruckAuthID;
                break;
        }

        return nValue;
    }

    /**
     * This method retrieves the user's tracking ID for a given industry.
     * @param mIndustry Industry to retrieve the tracking ID for.
     * @return User's tracking id for the industry; the controller tracking id for unlisted industries.
     */
    public int GetTrackingIDByIndustry(Industry mIndustry) {
        int nTemp;
        // Tracking ids follow the same grouping as the auth ids except for the fallback, which
        // here is the controller slot.
        switch(mIndustry) {
            case CHARTER:
            case AIRCRAFT:
                nTemp = nTrackingUserIDCNT;
                break;
            case TRUCK:
                nTemp = nTrackingUserIDTRK;
                break;
            // Trailers and attachments share the truck tracking id with trucks.
            case TRAILER:
            case ATTACHMENT:
                nTemp = nTrackingUserIDTRK;
                break;
            case FARM:
                nTemp = nTrackingUserIDTHO;
                break;
            case CONSTRUCTION:
                nTemp = nTrackingUserIDMAT;
                break;
            // Unlisted industries read the controller tracking id, which SetTrackingIDByIndustry
            // also writes for them, so a stored value is found.
            default:
                nTemp = nTrackingUserIDCNT;
                break;
        }

        return nTemp;
    }

    /**
     * This method sets the appropriate tracking user ID from a generic call from the web service.
     * @param mIndustry Industry to set the appropriate tracking ID.
     * @param nTrackingUserID Tracking user identifier to set.
     */
    public void SetTrackingIDByIndustry(Industry mIndustry, int nTrackingUserID) {
        // Each case writes only the tracking slot that GetTrackingIDByIndustry reads for it.
        switch(mIndustry) {
            case CHARTER:
            case AIRCRAFT:
                nTrackingUserIDCNT = nTrackingUserID;
                break;
            case TRUCK:
                nTrackingUserIDTRK = nTrackingUserID;
                break;
            case TRAILER:
            case ATTACHMENT:
                nTrackingUserIDTRK = nTrackingUserID;
                break;
            case FARM:
                nTrackingUserIDTHO = nTrackingUserID;
                break;
            case CONSTRUCTION:
                nTrackingUserIDMAT = nTrackingUserID;
                break;
            // Industries with no case store the controller tracking id, the slot
            // GetTrackingIDByIndustry reads for them.
            default:
                nTrackingUserIDCNT = nTrackingUserID;
                break;
        }
    }

    /**
     * This method retrieves the user's unique identifier as a string.
     * @return User's unique identifier, "0" if not set.
     */
    public String sUserAuthID() {
        return String.valueOf(nUserAuthID);
    }
}
