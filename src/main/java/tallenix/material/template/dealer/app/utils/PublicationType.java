/*
 * Lists publications, each with a display name and numeric id, and resolves one from a name or a
 * URL; when nothing matches, both lookups return Controller.
 */
package tallenix.material.template.dealer.app.utils;

public enum PublicationType {

    Machinery("Machinery Trader",8),
    Truck("Truck Paper",10),
    TractorHouse("TractorHouse",15),
    AuctionTime("AuctionTime",17),
    MarketBook("Marketbook", 19),
    Controller("Controller",7),
    None("",0);

    private String name;
    private int id;

    PublicationType(String publicationName, int id){
        name = publicationName;
        this.id = id;
    }

    public String getName(){
        return name;
    }
    public int getId(){
        return id;
    }

    public static PublicationType getByName(String name){
        for(PublicationType p : PublicationType.values()){
            // Compares with the display name rather than the constant name, ignoring case: "truck
            // paper" gives Truck, but "Truck" gives Controller.
            if(p.getName().equalsIgnoreCase(name))
                return p;
        }
        return Controller;
    }

    public static PublicationType getBestPublicationByUrl(String url){
        url = url.toLowerCase();
        // Checks run in a fixed order and the first match wins, so a URL containing both "truck"
        // and "auction" gives Truck.
        if(url.contains("machinery")){return Machinery;}
        if(url.contains("truck")){return  Truck;}
        if(url.contains("tractor")){return TractorHouse;}
        if(url.contains("market")){return  MarketBook;}
        if(url.contains("auction")){return AuctionTime;}

        return Controller;
    }

}
