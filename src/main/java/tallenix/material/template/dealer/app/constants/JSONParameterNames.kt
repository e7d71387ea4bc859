/*
 * Holds JSON key strings as compile-time constants, so request and response code share one
 * spelling for each parameter name.
 */
package tallenix.material.template.dealer.app.constants

class JSONParameterNames
{
    companion object {
        const val Username = "Username"
        const val Password = "Password"
        const val nListingID = "nListingID"
        const val bOnWatchList = "bOnWatchList"
        const val sHeaderSort = "sHeaderSort"
        const val sHeaderSortOrder = "sHeaderSortOrder"
        const val domain = "domain"
    }
}
