/*
 * Serializable city and airport record whose display text depends on the coordinates flag.
 */
package tallenix.material.template.dealer.app.classes;

import java.io.Serializable;

public class CityAirportInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sAirportName;
	public String sAirportCode;
	public String sCity;
	public String sState;
	public String sLatitude;
	public String sLongitude;
	public boolean bHascoordinates;
	
	public String getDisplayName()
	{
		// With bHascoordinates set, the text is code, airport name, city and state. Otherwise it
		// equals getCityState. A null field prints as "null".
		if(bHascoordinates)
		{
			return sAirportCode + ", " + sAirportName + ", " + sCity + ", " + sState;
		}
		else
		{
			return sCity + ", " + sState;
		}
		
	}

	public String getCityState() {
		return sCity + ", " + sState;
	}
}
