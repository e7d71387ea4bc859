package tallenix.material.template.dealer.app.enums;

/**
 * The event type that is used to determine what type of search is executed when a search of Trucks is requested.
 */
public enum EventType {
	/**
	 * The formal title is the value sent to the service, so FORLEASE sends "Lease".
	 */
	FORSALE("ForSale"),FORRENT("ForRent"),FORLEASE("Lease"), AUCTION("Auction"), AIRCRAFT("Aircraft"), CHARTER("Charter");
	
	public String sFormalTitle;
	
	EventType(String sFormalTitle){
		this.sFormalTitle = sFormalTitle;
	}
	
	/**
	 * Matching uses substring tests in a fixed order, so "resale lease" matches "sale" first and
	 * gives FORSALE. Unmatched input defaults to FORSALE, and a null argument throws.
	 */
	public static EventType getEventTypeByString(String eventType){
		String eventTypeLower = eventType.trim().toLowerCase();
		
		if (eventTypeLower.contains("sale")) return EventType.FORSALE;
		if (eventTypeLower.contains("rent")) return EventType.FORRENT;
		if (eventTypeLower.contains("lease")) return EventType.FORLEASE;
		if (eventTypeLower.contains("auction")) return EventType.AUCTION;
		if (eventTypeLower.contains("aircraft")) return EventType.AIRCRAFT;
		if (eventTypeLower.contains("charter")) return EventType.CHARTER;
		
		return EventType.FORSALE;
	}
	
	//returns the display name of the event type matching the given string
	public static String getDisplayNameByString(String sEventType){
		return EventType.getDisplayNameByEnum(EventType.getEventTypeByString(sEventType));
	}

	/**
	 * The three sale, lease and rent events get spaced display names, while the others use their
	 * formal title. A null argument throws a NullPointerException.
	 */
	public static String getDisplayNameByEnum(EventType eventType) {
		if (eventType == EventType.FORSALE) return "For Sale";
		if (eventType == EventType.FORLEASE) return "For Lease";
		if (eventType == EventType.FORRENT) return "For Rent";
		
		return eventType.sFormalTitle;
	}
	
	
	}
