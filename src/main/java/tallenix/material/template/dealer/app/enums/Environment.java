/*
 * Each environment carries an int code, a lowercase name and a preferred URL scheme. Two
 * getEnvironment overloads resolve a name or a code to a constant, and both fall back to LIVE when
 * nothing matches.
 */
package tallenix.material.template.dealer.app.enums;

public enum Environment {
	DEV(0, "dev", "http"),
	STG(1, "stg", "https"),
	LIVE(2, "live", "https"),
	LOCAL(3, "local", "http");
	
	private final int nEnvironmentValue;
	private final String sEnvironmentString;
	private final String sPreferredProtocol;
	
	Environment(int nValue, String sValName, String sPreferredProtocol){
		nEnvironmentValue = nValue;
		sEnvironmentString = sValName;
		this.sPreferredProtocol = sPreferredProtocol;
	}
	
	public int GetValue(){
		return nEnvironmentValue;
	}
	
	public String GetName(){
		return sEnvironmentString;
	}

	public String GetProtocol(){
		return sPreferredProtocol;
	}	
	
	/**
	 * Compares case-insensitively, so "Stg" gives STG, while an unknown name such as "prod" gives
	 * LIVE; sName must be non-null because equalsIgnoreCase is called on it.
	 */
	public static Environment getEnvironment(String sName){
		
		if (sName.equalsIgnoreCase(DEV.GetName())){
			return DEV;
		} else if (sName.equalsIgnoreCase(STG.GetName())){
			return STG;
		} else if (sName.equalsIgnoreCase(LIVE.GetName())){
			return LIVE;
		} else if (sName.equalsIgnoreCase(LOCAL.GetName())){
			return LOCAL;
		} 
		
		return LIVE;
	}
	
	/**
	 * Matches only the stored codes 0 to 3; any other value, e.g. 7 or -1, yields LIVE.
	 */
	public static Environment getEnvironment(int nValue){
		if (nValue == DEV.GetValue()){
			return DEV;
		} else if (nValue == STG.GetValue()){
			return STG;
		} else if (nValue == LIVE.GetValue()){
			return LIVE;
		} else if (nValue == LOCAL.GetValue()){
			return LOCAL;
		} 
		return LIVE;
	}
}
