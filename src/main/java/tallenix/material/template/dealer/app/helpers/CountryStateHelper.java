/*
 * Parses a response holding a country list and a state list, links each state to its country, and
 * offers lookups and name lists over the results. setUp passes the object to parseJSONData, which
 * unwraps an optional "d" wrapper. It fills arrStates and arrCountries through extractLists and
 * only then pairs them, since pairing reads both lists. determineSuccessOnData then judges success
 * on whether both lists are non-empty, not on the HTTP status.
 */
package tallenix.material.template.dealer.app.helpers;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.cache.CountryStateCache;
import tallenix.material.template.dealer.app.classes.Country;
import tallenix.material.template.dealer.app.classes.State;

/**
 * Top-level helper that handles the processing of all JSON data
 * related to both states and countries.
 */
public class CountryStateHelper extends JSONHelperWrapper implements Serializable
{
    private static final long serialVersionUID = -5018101011475311679L;

    public ArrayList<State> arrStates;
    public ArrayList<Country> arrCountries;
    private ArrayList<State> tempStates;

    private static final String L_COUNTRY_LIST = "lCountryList";
    private static final String L_STATE_LIST = "lStateList";

    /**
     * Both constructors mark success up front; determineSuccessOnData later overwrites it.
     */
    public CountryStateHelper()
    {
        bSuccess = true;
        arrStates = new ArrayList<State>();
        arrCountries = new ArrayList<Country>();
    }

    /**
     * The given lists become the helper's own, so later parsing adds to them and the caller sees
     * those changes.
     */
    public CountryStateHelper(ArrayList<State> states, ArrayList<Country> countries)
    {
        bSuccess = true;
        this.arrStates = states;
        this.arrCountries = countries;
    }

    /**
     * Compares trimmed, lowercased names, so " texas" finds "Texas". It returns the first match or
     * null. A null argument, or a state with a null name, throws.
     */
    public State getStateByName(String stateName) {
        for (State s : arrStates) {

            if (s.sName.toLowerCase().trim().equals(stateName.toLowerCase().trim())) {
                return s;
            }
        }
        return null;
    }

    public Country getCountryByName(String countryName) {
        for (Country c : arrCountries) {
            if (c.sName.toLowerCase().trim().equals(countryName.toLowerCase().trim())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Uses each country's toString, in list order. Unlike the ArrayList version, this throws if
     * arrCountries is null.
     */
    public String[] getArrayOfCountryNames()
    {
        String[] str = new String[arrCountries.size()];
        for(int i = 0; i < arrCountries.size(); i++)
        {
            str[i] = arrCountries.get(i).toString();
        }
        return str;
    }

    /**
     * A null list yields an empty result instead of an exception.
     */
    public ArrayList<String> getArrayListOfCountryNames()
    {
        ArrayList<String> str = new ArrayList<>();
        if (this.arrCountries != null) {
            for (int i = 0; i < arrCountries.size(); i++) {
                str.add(arrCountries.get(i).toString());
            }
        }
        return str;
    }

    public ArrayList<String> getArrayListofStateNames() {
        ArrayList<String> str = new ArrayList<>();
        if (this.arrStates != null) {
            for (int i = 0; i < arrStates.size(); i++) {
                str.add(arrStates.get(i).toString());
            }
        }
        return str;
    }

    public String[] getArrayOfStateNames()
    {
        String[] str = new String[arrStates.size()];
        for(int i = 0; i < arrStates.size(); i++)
        {
            str[i] = arrStates.get(i).toString();
        }
        return str;
    }

    public void parseJSONData(JSONObject object) throws JSONException
    {
        JSONObject data;

        // When the payload is nested under "d" it is unwrapped; otherwise the object itself holds
        // the lists.
        if(object.has("d"))
            data = object.getJSONObject("d");
        else
            data = object;

        extractLists(data);
        pairUpCountriesAndStates();
    }

    private void pairUpCountriesAndStates()
    {
        tempStates = arrStates;
        // Each country is set back in place after its states are added, so the list keeps its
        // order and size.
        for(int i =0; i < arrCountries.size(); i++)
        {
            arrCountries.set(i, setStates(arrCountries.get(i)));
        }
    }
    /**
     * Every state whose nCountryID equals the country's is added. For example, a country with ID 5
     * gets all states with ID 5, and a state whose ID matches no country is attached to none.
     */
    private Country setStates(Country c)
    {
        ArrayList<State> temp = new ArrayList<>();
        for(State s : tempStates)
        {
            if(s.nCountryID == c.nCountryID)
            {
                c.addState(s);
                temp.add(s);
            }
        }
        return c;
    }

    private void extractLists(JSONObject object) throws JSONException
    {
        // With org.json, a missing key makes getJSONArray throw, so both lists must be present in
        // the payload.
        JSONArray countries = object.getJSONArray(L_COUNTRY_LIST);
        if(countries != null) {
            for (int i = 0; i < countries.length(); i++) {
                // An element that fails to build into a Country is skipped silently, so one bad
                // entry does not drop the rest.
                try {
                    Country country = new Country(countries.getJSONObject(i));
                    arrCountries.add(country);

                } catch (JSONException e) {
                }
            }
        }

        // States are read after countries, and bad state entries are skipped the same way.
        JSONArray temp = object.getJSONArray(L_STATE_LIST);
        if(temp != null) {
            for (int i = 0; i < temp.length(); i++) {
                try {
                    State state = new State(temp.getJSONObject(i));
                    arrStates.add(state);

                } catch (JSONException e) {
                }
            }
        }

    }

    @Override
    public void setUp(JSONObject object) throws JSONException
    {
        parseJSONData(object);
    }

    @Override
    public JSONObject extractJSONObject(String result) throws JSONException
    {
        return new JSONObject(result);
    }

    @Override
    public void determineSuccessOnData(int nStatus) throws JSONException
    {
        // The status code is ignored. Success needs at least one country and one state, and any
        // earlier message is cleared.
        bSuccess =  ((arrCountries.size() > 0) && (arrStates.size() > 0));
        sMessage = "";
    }

    @Override
    public CountryStateCache getCacheObject(Context cContext)
    {
        // Each call makes a new cache bound to the given context.
        return new CountryStateCache(cContext);
    }

    @Override
    public boolean bMissingRequiredDataInOrderToBuildObjects()
    {
        return false;
    }
}
