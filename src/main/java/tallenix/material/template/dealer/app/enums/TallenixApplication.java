/*
 * Resolves an application name to a constant ignoring case and outer spaces, returning null when
 * no constant matches.
 */
package tallenix.material.template.dealer.app.enums;

public enum TallenixApplication {
	AUCTIONTIME,
	HOSTEDAPP,
	CONTROLLER,
	MACHINERYTRADER,
	MARKETBOOK,
	TRACTORHOUSE,
	TRUCK;

	public static TallenixApplication GetEnumByString(String sValue){
		
		//NECESSARY TO INSTANTIATE TRUCK AS TRUCKPAPER
		if (sValue.equalsIgnoreCase("truckpaper")){
			sValue = "truck";
		}
		
		try{
			return Enum.valueOf(TallenixApplication.class, sValue.trim().toUpperCase());
		} catch (Exception e){
			return null;
		}
		
		
	}
}
