/*
 * Holds the values for a watch-list request. setAction chooses the action from whether the listing
 * is already watched, and listingType is worked out from isAttachment on each read.
 */
package tallenix.material.template.dealer.app.datamodels.ListingsAPI.WatchList

class WatchListAPIModel {
    var action          = ""
    var listingID       = 0
    var isAttachment    = false
    var industry        = ""
    var userAuthID      = ""
    var userAuthIDHash  = ""
    val listingType:String
        get() =
            if (isAttachment)
                "attachment"
            else
                "listing"
    /**
     * Sets the opposite of the current state: true means already on the watch list, so it sets
     * "remove"; false sets "add".
     */
    fun setAction(addedToWatchList:Boolean) {
        if (addedToWatchList) action = "remove"
        else                  action = "add"
    }
}
