/*
 * Country with its postal-code and state-required flags and an owned list of State objects. It can
 * be built empty, from values, or from a JSONObject keyed by the constants below. States are
 * loaded after construction with setStates or addState. The lookup methods treat an empty list as
 * accepting any state, and bRequireStates combines the required flag with whether any states are
 * loaded.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Country implements Serializable {
	private static final long serialVersionUID = 2302110209059321907L;
	public int nCountryID;
	public String sName;
	public boolean bPostalCodeRequired;
	public boolean bIsStateRequired;
	private ArrayList<State> arrStates;
	
	private static final String N_COUNTRY_ID = "nCountryID";
	private static final String S_NAME = "sName";
	private static final String B_POSTAL_CODE_REQUIRED = "bPostalCodeRequired";
	private static final String B_IS_STATE_REQUIRED = "bIsStateRequired";
	
	public Country(){
		arrStates = new ArrayList<State>();
	}
	
	public Country(int nCountryID,String sName,boolean bPostalCodeRequired,boolean bIsStateRequired){
		this.nCountryID = nCountryID;
		this.sName = sName;
		this.bPostalCodeRequired = bPostalCodeRequired;
		this.bIsStateRequired = bIsStateRequired;
		arrStates = new ArrayList<State>();
	}
	
	/**
	 * getInt, getString and getBoolean throw JSONException when a key is absent or has the wrong
	 * type, so all four keys must be present. States are never read from the JSON.
	 */
	public Country(JSONObject jsonObject) throws JSONException{
		this.nCountryID = jsonObject.getInt(N_COUNTRY_ID);
		this.sName = jsonObject.getString(S_NAME);
		this.bPostalCodeRequired = jsonObject.getBoolean(B_POSTAL_CODE_REQUIRED);
		this.bIsStateRequired = jsonObject.getBoolean(B_IS_STATE_REQUIRED);
		arrStates = new ArrayList<State>();
	}
	
	public boolean bRequireStates(boolean bCheckForStates){
		// Returns false whenever bIsStateRequired is false. When it is true: with bCheckForStates
		// false the result is true; with it true, the result is true only if at least one state is
		// loaded. For example, a required country with checking on and an empty list returns
		// false.
		if(bIsStateRequired && (bCheckForStates && this.arrStates.size() > 0 || bCheckForStates == false)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Gets an array of all states for this country.
	 * 
	 * @return Array of State objects.
	 */
	public ArrayList<State> getStates(){
		// If setStates stored null, a fresh list is returned that is not kept, so anything added
		// to it is lost.
		return arrStates != null ? arrStates : new ArrayList<State>();
	}
	
	/**
	 * Each entry is the State's toString, in list order.
	 */
	public String[] getStringArrayOfStates(){
		String[] stateArray = new String[this.arrStates.size()];
		for(int i=0; i < this.arrStates.size(); i++){
			stateArray[i] = this.arrStates.get(i).toString();
		}
		return stateArray;
	}
	
	public ArrayList<String> getArrayListofStateNames(){
		ArrayList<String> stateArray = new ArrayList<String>();
		// Unlike the array version, this yields an empty list when arrStates is null.
		if(this.arrStates != null){	
			for(int i=0; i < this.arrStates.size(); i++){
				stateArray.add(this.arrStates.get(i).toString());
			}
		}
		return stateArray;
	}
	
	@Override
	public String toString(){
		return this.sName;
	}
	
	public boolean isState(State state){
		// When no states are loaded, any state is accepted. Otherwise matching goes through
		// contains, which uses State.equals.
		if(this.arrStates.size() > 0){
			if(this.arrStates.contains(state))
				return true;
			else
				return false;
		}else{
			return true;
		}
	}
	
	public boolean isState(String stateName){
		if(this.arrStates.size() > 0){
			for(State state: this.arrStates){
				// The name match is exact and case-sensitive. The empty-list rule is the same as
				// in the overload above.
				if(state.sName.equals(stateName)){
					return true;
				}
			}
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Overwrites current list of states.
	 * 
	 * @param arrStates Array being set.
	 */
	public void setStates(ArrayList<State> arrStates){
		// Keeps the caller's list itself, so later changes to it show up here.
		this.arrStates = arrStates;
	}
	
	/**
	 * Adds state to list.
	 * @param state Object to be added.
	 */
	public void addState(State state){
		this.arrStates.add(state);
	}
	
	/**
	 * Removes state object from list.
	 * @param state Object to be removed.
	 */
	public void removeState(State state){
		// Removes every state whose nStateID matches, not only the same object. The iterator's
		// remove avoids a ConcurrentModificationException during the loop.
		Iterator<State> iterator = this.arrStates.iterator();
		while(iterator.hasNext()){
			State existingState = iterator.next();
			if(existingState.nStateID == state.nStateID){
				iterator.remove();
			}
		}
	}
	
	/**
	 * Only the name and the state-required flag are set. nCountryID stays 0, bPostalCodeRequired
	 * stays false, and the state list is empty.
	 */
	public static Country getDefaultCountry() {
		Country newCountry = new Country();
		newCountry.bIsStateRequired = true;
		newCountry.sName = "USA";
		return newCountry;
	}
}
