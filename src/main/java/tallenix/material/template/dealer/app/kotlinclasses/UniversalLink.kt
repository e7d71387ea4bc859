/*
 * Turns a JSON response into a parsed link. fillOutputFromAPI reads the link type, a success flag
 * and a message, and, when a "Values" object is present, copies its fields into the shared
 * UniversalLinkValues holder. After that copy it runs the location, industry, base category and
 * event type steps in that order, each rewriting fields already filled. Last, it gives
 * "other-items" links a default category. The has and is helpers read the stored values, so they
 * reflect the latest parse.
 */
package tallenix.material.template.dealer.app.kotlinclasses

import org.json.JSONObject
import tallenix.material.template.dealer.app.classes.TallenixSearch
import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.MMM.MMMeBaseCategory
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters
import tallenix.material.template.dealer.app.enums.Industry
import tallenix.material.template.dealer.app.helpers.DetailsHelper
import tallenix.material.template.dealer.app.helpers.JSONHelper

class UniversalLink {

    companion object {
        /**
         * LINK_TYPE and VALUES are the top-level keys that fillOutputFromAPI reads.
         */
        const val LINK_TYPE: String = "LinkType"
        const val VALUES: String = "Values"
        const val LIST: String = "List"
        const val DRILLDOWN: String = "DrillDown"
        const val DETAIL: String = "Detail"
        const val HOME: String = "Home"
        const val URL:String = "url"

        /**
         * Base category slugs compared with baseCategoryName. setIndustry and setBaseCategoryID
         * match the same eight of them. ATTACHMENT is used as a substring test and OTHER_ITEMS as
         * an exact match.
         */
        const val FARM_ATTACHMENT = "farm-attachment"
        const val TRUCKS = "trucks"
        const val AIRCRAFT = "aircraft"
        const val ATTACHMENT = "attachment"
        const val CONSTRUCTION_EQUIPMENT = "construction-equipment"
        const val CONSTRUCTION_ATTACHMENT = "construction-attachment"
        const val TRAILERS = "trailers"
        const val FARM_EQUIPMENT = "farm-equipment"
        const val FORSALE = "for-sale"
        const val TRUCK_TRAILER_ATTACHMENT = "truck-trailer-attachment"
        const val OTHER_ITEMS = "other-items"
    }

    var url: String = ""
    var linkType:String = ""
    /**
     * A val, so the same holder is refilled on every parse. When a response has no "Values" key,
     * the earlier contents stay.
     */
    val values: UniversalLinkValues = UniversalLinkValues()

    /**
     * Replaced with a fresh instance on every parse, carrying the response's Success and Message.
     */
    var tallenixSearch: TallenixSearch = TallenixSearch()

    fun fillOutputFromAPI(output: String) {
        // The org.json constructor throws JSONException when the text is not a valid JSON object,
        // and nothing here catches it.
        val jsonOutput = JSONObject(output)
        val jsonHelper = JSONHelper()

        linkType = jsonHelper.getValidJSONString(jsonOutput, LINK_TYPE)

        tallenixSearch = TallenixSearch()
        tallenixSearch.Success = jsonHelper.getValidJSONBoolean(jsonOutput, "Success")
        tallenixSearch.Message = jsonHelper.getValidJSONString(jsonOutput, "Message")

        if(jsonOutput.has(VALUES)) {
            val  valuesArray = jsonOutput.getJSONObject(VALUES)
            values.baseCategoryID = jsonHelper.getValidJSONInt(valuesArray, DetailsHelper.SBASECATEGORYID)
            values.baseCategoryName = jsonHelper.getValidJSONString(valuesArray, DetailsHelper.BASECATEGORYNAME)
            values.eventType = jsonHelper.getValidJSONString(valuesArray, DetailsHelper.EVENTTYPE)
            values.auctionType = jsonHelper.getValidJSONString(valuesArray, DetailsHelper.AUCTIONTYPE)
            values.categoryID = jsonHelper.getValidJSONInt(valuesArray, DetailsHelper.SCATEGORYID)
            values.categoryName = jsonHelper.getValidJSONString(valuesArray, DetailsHelper.CATEGORYNAME)
            values.model = jsonHelper.getValidJSONString(valuesArray, DetailsHelper.MODEL)
            values.manufacturer = jsonHelper.getValidJSONString(valuesArray, DetailsHelper.MANUFACTURER)
            values.yearFrom = jsonHelper.getValidJSONString(valuesArray, DetailsHelper.YEARFROM)
            values.yearTo = jsonHelper.getValidJSONString(valuesArray, DetailsHelper.YEARTO)
            values.listingID = jsonHelper.getValidJSONInt(valuesArray, DetailsHelper.ID)
            values.priceFrom = jsonHelper.getValidJSONString(valuesArray, DetailedSearchParameters.PRICEFROM.toString())
            values.priceTo = jsonHelper.getValidJSONString(valuesArray, DetailedSearchParameters.PRICETO.toString())
            // Substring test on the slug: "farm-attachment", "construction-attachment" and
            // "truck-trailer-attachment" give true, while "farm-equipment" gives false.
            values.isAttachment = values.baseCategoryName.contains(ATTACHMENT)

            // These steps must follow the reads above. setBaseCategoryID overwrites the ID just
            // read, and setCorrectEventTypeForAuctions rewrites the raw eventType.
            setLocation(jsonHelper, valuesArray)
            setIndustry()
            setBaseCategoryID()
            setCorrectEventTypeForAuctions()

            // Only an "other-items" link whose categoryID is still 0 gets the OtherStock value. A
            // nonzero ID from the JSON is kept.
            if(this.isOtherItems() && values.categoryID == 0){
                setCategoryID()
            }
        }
    }

    fun setLocation(jsonHelper:JSONHelper, valuesArray: JSONObject){
        // Each key is copied only when present, so a missing country or state leaves the value
        // from an earlier parse in place.
        if(jsonHelper.hasKey(valuesArray, DetailsHelper.COUNTRY)){
            values.country = jsonHelper.getValidJSONString(valuesArray, DetailsHelper.COUNTRY)
        }
        if(jsonHelper.hasKey(valuesArray, DetailsHelper.STATE)){
            values.state = jsonHelper.getValidJSONString(valuesArray, DetailsHelper.STATE)
        }
    }

    fun setIndustry(){
        // Several slugs share an industry, for example both farm slugs give FARM. Any slug outside
        // the eight cases, such as "other-items", leaves industry unchanged.
        when(values.baseCategoryName) {
            FARM_ATTACHMENT -> values.industry = Industry.FARM.sFormalTitle
            TRUCKS -> values.industry = Industry.TRUCK.sFormalTitle
            AIRCRAFT -> values.industry = Industry.AIRCRAFT.sFormalTitle
            CONSTRUCTION_EQUIPMENT -> values.industry = Industry.CONSTRUCTION.sFormalTitle
            CONSTRUCTION_ATTACHMENT -> values.industry = Industry.CONSTRUCTION.sFormalTitle
            TRAILERS -> values.industry = Industry.TRAILER.sFormalTitle
            FARM_EQUIPMENT -> values.industry = Industry.FARM.sFormalTitle
            TRUCK_TRAILER_ATTACHMENT -> values.industry = Industry.TRUCK.sFormalTitle
        }
    }

    fun setCategoryID(){
        values.categoryID = MMMeBaseCategory.OtherStock.getValueInt()
    }

    fun setBaseCategoryID(){
        // For the eight known slugs, the mapped ID replaces whatever baseCategoryID came from the
        // JSON. Any other slug keeps the parsed value.
        when (values.baseCategoryName) {
            FARM_ATTACHMENT -> values.baseCategoryID = MMMeBaseCategory.FarmEquipmentAttachment.getValueInt()
            TRUCKS -> values.baseCategoryID = MMMeBaseCategory.Trucks.getValueInt()
            AIRCRAFT -> values.baseCategoryID = MMMeBaseCategory.Aircraft.getValueInt()
            CONSTRUCTION_EQUIPMENT -> values.baseCategoryID = MMMeBaseCategory.Machinery.getValueInt()
            CONSTRUCTION_ATTACHMENT -> values.baseCategoryID = MMMeBaseCategory.MachineryAttachment.getValueInt()
            TRAILERS -> values.baseCategoryID = MMMeBaseCategory.Trailers.getValueInt()
            FARM_EQUIPMENT -> values.baseCategoryID = MMMeBaseCategory.FarmEquipment.getValueInt()
            TRUCK_TRAILER_ATTACHMENT -> values.baseCategoryID = MMMeBaseCategory.TruckTrailerAttachment.getValueInt()
        }
    }

    // Maps the link's auction event types onto the event types used by the app
    fun setCorrectEventTypeForAuctions(){
        // Only these two exact strings change, for example "auctions" becomes "forsale". The
        // results match neither case, so a second run changes nothing.
        when(values.eventType){
            "auction-results" -> values.eventType = "Auction"
            "auctions" -> values.eventType = "forsale"
        }
    }

    fun hasManufacturer():Boolean{
        return values.manufacturer.isNotEmpty()
    }
    fun hasCategoryID():Boolean{
        // Zero is the holder's default and is read as no category.
        return values.categoryID != 0
    }

    fun isOtherItems():Boolean{
        return values.baseCategoryName == OTHER_ITEMS
    }
}
