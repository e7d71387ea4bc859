/*
 * Enumerates base categories, each pairing a string label with an integer code: toString gives the
 * label, while valueToString and getValueInt give the code. getBaseCatByIndustry picks one from an
 * Industry's formal title by lowercase substring tests run in a fixed order, so the first matching
 * group wins.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM;

import tallenix.material.template.dealer.app.enums.Industry;

public enum MMMeBaseCategory{

    //Constants
    None("none",0),
    Aircraft("aircraft", 13),
    AircraftPartsComponentsAvionics("aircraftpartscomponentsavionics", 30000),
    AircraftAdditionalItem("aircraftadditionalitem", 125),
    FarmEquipment("FarmEquipment", 464),
    Machinery("Machinery", 4),
    TechProducts("TechProducts", 22),
    Trailers("Trailers", 28),
    Trucks("Trucks", 27),
    TrucksAndTrailers("TrucksAndTrailers", 26),
    OtherStock("OtherStock", 40000),
    MachineryAttachment("MachineryAttachment",81),
    FarmEquipmentAttachment("FarmEquipmentAttachment",22000),
    TruckTrailerAttachment("TruckTrailerAttachment",35000),
    Tallenix("Tallenix",8000),
    ;

    private String type;
    private int value;

    MMMeBaseCategory(String s, int i){
        this.type = s;
        this.value = i;
    }

    /**
     * Returns the label, not the constant name, so AircraftAdditionalItem prints
     * "aircraftadditionalitem" while FarmEquipment prints "FarmEquipment".
     */
    @Override
    public String toString(){
        return this.type;
    }

    public String valueToString(){
        return Integer.toString(this.value);
    }

    public int getValueInt(){
        return this.value;
    }

    /**
     * The title "Farm Trucks" lowercases to "farm trucks" and returns FarmEquipment, because the
     * farm test runs before the truck test. isAttachment plays no part in the aircraft branch, and
     * any title that matches no group falls through to Aircraft.
     */
    public static MMMeBaseCategory getBaseCatByIndustry(Industry industry, boolean isAttachment){
        String ind = industry.sFormalTitle.toLowerCase();
        //Check each industry
        if(ind.contains("machinery") || ind.contains("construction")){
            //Check if attachement
            if (!isAttachment) {
                return MMMeBaseCategory.Machinery;
            }
            return MMMeBaseCategory.MachineryAttachment;
        }
        if(ind.contains("farm") || ind.contains("tractor")){
            //Check if attachement
            if (!isAttachment) {
                return FarmEquipment;
            }
            return FarmEquipmentAttachment;
        }
        if(ind.contains("truck") || ind.contains("trailer")){
            // Attachment is checked before trailer, so an attachment in this group always gets
            // TruckTrailerAttachment, even when the title names a trailer.
            if (isAttachment) {
                return TruckTrailerAttachment;
            }

            if (ind.contains("trailer")) {
                return Trailers;
            }
            return MMMeBaseCategory.Trucks;
        }

        // Plain substring tests, so any title containing "air" lands here, and one that also has
        // "part" anywhere gets the parts category.
        if(ind.contains("air") || ind.contains("controller")){

            if(ind.contains("part")){
                return AircraftPartsComponentsAvionics;
            }
            return Aircraft;
        }
        return Aircraft;
    }
}
