/*
 * Maps a navigation section to its industry, mostly one to one, with MACHINERY mapped to
 * CONSTRUCTION.
 */
package tallenix.material.template.dealer.app.helpers;

import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.Nav;

public class EnumHelper {

    public EnumHelper(){

    }

    public static Industry getIndustryByNav(Nav nav){

        // Any section not listed falls back to FARM; a null nav throws NullPointerException from
        // the switch.
        switch (nav) {
            case TRUCKS:
                return Industry.TRUCK;
            case TRAILERS:
                return Industry.TRAILER;
            case CHARTER:
                return Industry.CHARTER;
            case AIRCRAFT:
                return Industry.AIRCRAFT;
            case ATTACHMENTS:
                return Industry.ATTACHMENT;
            case MACHINERY:
                return Industry.CONSTRUCTION;
            case FARM:
                return Industry.FARM;
            default:
                return Industry.FARM;
        }
    }
}
