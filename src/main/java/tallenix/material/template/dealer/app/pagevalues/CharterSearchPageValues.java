/*
 * Holds a charter search's location choices and adds them to the inherited parameter collection.
 * Two flags pick the filters: bCityOrAirport sends a radius with either coordinates or the
 * city/state text, and bCountryState sends country and state names; both may apply at once.
 * SetData restores only the radius.
 */
package tallenix.material.template.dealer.app.pagevalues;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import tallenix.material.template.dealer.app.classes.CityAirportInfo;
import tallenix.material.template.dealer.app.classes.Country;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.State;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;

public class CharterSearchPageValues extends PageValueBase implements Serializable{

    private static final long serialVersionUID = 1L;
    
    /**
     * Sent unchecked as RADIUS whenever the city or airport filter applies.
     */
    public String mRadius;
    public CityAirportInfo mInfo;
    public State mState;
    public Country mCountry;
    
    public boolean bCityOrAirport;
    public boolean bCountryState;
    
    /**
     * Clears only the state and city/airport choices; the country, the radius and both flags keep
     * their values.
     */
    public void clear()
    {
        mState = null;
        mInfo = null;
    }
    
    @Override
    public SearchParameterCollection getSearchParameterCollection(HashMap<DetailedSearchParameters, String> others) {
        mParamCollection.clear();
        
        if(others != null){
            for (Map.Entry<DetailedSearchParameters,String> entry : others.entrySet())
            {
                DetailedSearchParameters parameter = entry.getKey();
                String sValue = entry.getValue();
                
                mParamCollection.add(parameter, sValue);
            }
        }
        
        mParamCollection.add(DetailedSearchParameters.GROUPNAME, sGroupName);
        mParamCollection.add(DetailedSearchParameters.CRMID, sCRMID);
        mParamCollection.add(DetailedSearchParameters.EVENTTYPE, sEventType);
        
        // With the flag set but no mInfo, neither radius nor location is sent. When mInfo has
        // coordinates, longitude and latitude are sent and the city/state text is left out.
        if(bCityOrAirport && mInfo != null)
        {
            //Adds the entered radius
            mParamCollection.add(DetailedSearchParameters.RADIUS, mRadius);
            
            //Adds the latitude and longitude if it exists, if not, adds the city
            if(mInfo.bHascoordinates)
            {
                mParamCollection.add(DetailedSearchParameters.LONGITUDE, mInfo.sLongitude);
                mParamCollection.add(DetailedSearchParameters.LATITUDE, mInfo.sLatitude);
            }
            else
                mParamCollection.add(DetailedSearchParameters.CITYAIRPORT, mInfo.getCityState());
        }
        
        // Needs both country and state; a country alone sends neither.
        if(bCountryState && mCountry != null && mState != null)
        {
            mParamCollection.add(DetailedSearchParameters.COUNTRY, mCountry.sName);
            mParamCollection.add(DetailedSearchParameters.STATE, mState.sName);
        }
        
        return mParamCollection;
    }
    
    @Override
    public void SetData(SearchParameterCollection parameters) {
        
        // All other fields, including both flags, keep their current values.
        mRadius = parameters.get(DetailedSearchParameters.RADIUS);
    }
}
