/*
 * Gives the JSON parameter key names for a watch-list request. Each key string is the same as its
 * constant's name, and the keys line up with WatchListAPIModel's values, including listingType.
 */
package tallenix.material.template.dealer.app.datamodels.ListingsAPI.WatchList

class WatchListJSONParameters {
    companion object {
        const val nListingID        = "nListingID"
        const val sIndustry         = "sIndustry"
        const val sUserAuthID       = "sUserAuthID"
        const val sUserAuthIDHash   = "sUserAuthIDHash"
        const val sAction           = "sAction"
        const val sListingType      = "sListingType"
    }
}
