/*
 * Holds one country record whose getters never return null for the strings or the search object. A
 * missing abbreviation, name or status becomes an empty string, a missing TallenixSearch becomes a
 * new instance, and an id of 0 becomes a fallback id. Each replacement is stored back into its
 * field, so later reads return the same value. Constants names the string keys for these
 * properties plus the ACTIVE status value.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.Global;

import tallenix.material.template.dealer.app.classes.TallenixSearch;

public class Country {
    /**
     * Fallback id written into countryID by getCountryID. Because 0 is the int default, a Country
     * whose id was never set, or was set to 0, reports 178.
     */
    private static int DEFAULTCOUNTRYID = 178;


    private String countryAbbreviation;
    private int countryID;
    private String name;
    private String status;
    private TallenixSearch tallenixSearch;

    public String getCountryAbbreviation() {
        if(countryAbbreviation == null){
            countryAbbreviation = "";
        }
        return countryAbbreviation;
    }

    public void setCountryAbbreviation(String countryAbbreviation) {
        this.countryAbbreviation = countryAbbreviation;
    }

    public int getCountryID() {
        if(countryID == 0){
            countryID = DEFAULTCOUNTRYID;
        }
        return countryID;
    }

    public void setCountryID(int countryID) {
        this.countryID = countryID;
    }

    public String getName() {
        if(name == null){
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        if(status == null){
            status = "";
        }
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public TallenixSearch getTallenixSearch() {
        if(tallenixSearch == null){
            tallenixSearch = new TallenixSearch();
        }
        return tallenixSearch;
    }

    public void setTallenixSearch(TallenixSearch tallenixSearch) {
        this.tallenixSearch = tallenixSearch;
    }

    /**
     * Key strings do not always match field names, for example COUNTRYABBREVIATION is
     * "ISOCountryAbbreviation", so copy them exactly.
     */
    public static class Constants{
        //Status
        public static String ACTIVE = "ACTIVE";

        //J Settings
        public static String COUNTRYABBREVIATION = "ISOCountryAbbreviation";
        public static String COUNTRYID = "CountryID";
        public static String NAME = "Name";
        public static String STATUS = "Status";
    }
}
