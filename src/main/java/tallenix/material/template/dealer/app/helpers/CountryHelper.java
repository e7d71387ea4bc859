/*
 * Holds a list of countries fetched from the server and looks up a country's ID by its name.
 * getCountriesValues builds a request for active countries and passes this helper to JSONRequests.
 * fillCountriesValues turns a JSON array string into Country objects and appends them to the list,
 * which getCountryIDByName then searches. The list and the search object are both created on first
 * access, so their getters never return null.
 */
package tallenix.material.template.dealer.app.helpers;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.ParamList;
import tallenix.material.template.dealer.app.classes.RequestParam;
import tallenix.material.template.dealer.app.classes.TallenixSearch;
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.Global.Country;
import tallenix.material.template.dealer.app.network.JSONRequests;

public class CountryHelper
{
    private TallenixSearch tallenixSearch;
    private List<Country> countryList;

    /**
     * Created lazily so callers can use it without a null check.
     */
    public TallenixSearch getTallenixSearch() {
        if (tallenixSearch == null)
            tallenixSearch = new TallenixSearch();

        return tallenixSearch;
    }

    public void setTallenixSearch(TallenixSearch tallenixSearch) {
        this.tallenixSearch = tallenixSearch;
    }

    /**
     * Created lazily on first access; later calls return the same list.
     */
    public List<Country> getCountryList() {
        if(countryList == null)
            countryList = new ArrayList<Country>();
        return countryList;
    }

    public void setCountryList(List<Country> countries){
    }

    /**
     * Returns this same helper, so the caller reads results from it once JSONRequests has handled
     * the request. The only parameter sent is the status filter set to active.
     */
    public CountryHelper getCountriesValues(Context context) throws RequestHelper.BadHTTPRequestException,
            NoSuchAlgorithmException, JSONException, IOException
    {
        JSONRequests jsonRequests = new JSONRequests(context);

        ParamList<RequestParam> params = new ParamList<RequestParam>();
        params.add(new RequestParam(Country.Constants.STATUS, Country.Constants.ACTIVE));

        jsonRequests.getCountriesValues(this, params);
        return this;
    }

    /**
     * Entries are appended, never replacing what is already in the list, so two calls with the
     * same data yield each country twice. If an element is not a JSON object, parsing throws
     * JSONException and stops, keeping the entries already added.
     */
    public void fillCountriesValues(String countryValuesList) throws JSONException
    {
        JSONArray propertiesArray = new JSONArray(countryValuesList);
        JSONHelper jsonHelper;

        jsonHelper = new JSONHelper();

        for(int iCount = 0; iCount < propertiesArray.length(); iCount++)
        {
            JSONObject countriesJSON = propertiesArray.getJSONObject(iCount);
            Country country = new Country();

            country.setCountryAbbreviation(jsonHelper.getValidJSONString(countriesJSON, Country.Constants.COUNTRYABBREVIATION));
            country.setCountryID(jsonHelper.getValidJSONInt(countriesJSON, Country.Constants.COUNTRYID));
            country.setName(jsonHelper.getValidJSONString(countriesJSON, Country.Constants.NAME));
            // The "Success" value of each element is stored on that country's own search object,
            // not on this helper's.
            country.getTallenixSearch().Success = jsonHelper.getValidJSONBoolean(countriesJSON, "Success");

            getCountryList().add(country);
        }
    }

    /**
     * Matching is exact and case-sensitive. When several countries share a name, the stream path
     * may return any of them, while the loop keeps the last. With no match, or on any exception,
     * the ID of a newly built Country is returned.
     */
    public int getCountryIDByName(String name){
        Country countryToReturn = new Country();
        Country countryHolder = new Country();

        try {
            // The stream API needs Android API level 24 (N), so older devices take the plain loop.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Country matched = getCountryList().stream().filter(country -> name.equals(country.getName())).findAny().orElse(null);
                if(matched != null)
                    countryToReturn = matched;
            }
            else{
                for(Country object : getCountryList()) {
                    countryHolder = object;

                    if (countryHolder.getName().equals(name) && countryHolder != null) {
                        countryToReturn = countryHolder;
                    }
                }
            }
        }
        catch(Exception e)
        {
           ;
        }

        if(countryToReturn == null)
            countryToReturn = new Country();
        return countryToReturn.getCountryID();
    }
}
