/*
 * Plain mutable holder for the fields of one parsed link, filled and adjusted by
 * UniversalLink.fillOutputFromAPI.
 */
package tallenix.material.template.dealer.app.kotlinclasses

class UniversalLinkValues {
    /**
     * Zero IDs and empty strings are the unset defaults that hasCategoryID and hasManufacturer
     * test for.
     */
    var baseCategoryID: Int = 0
    var categoryID: Int = 0
    var isAttachment: Boolean = false
    var listingID: Int = 0
    var baseCategoryName: String = ""
    var eventType: String = ""
    var auctionType: String = ""
    var categoryName: String = ""
    var model: String = ""
    var manufacturer: String = ""
    var industry: String = ""
    var yearFrom: String = ""
    var yearTo: String = ""
    var state: String = ""
    var country: String = ""
    var priceFrom: String = ""
    var priceTo: String = ""

}
