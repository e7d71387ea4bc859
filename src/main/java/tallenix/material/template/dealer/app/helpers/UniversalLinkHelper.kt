/*
 * Turns a parsed UniversalLink into the Intent targets and Bundle arguments for a listing's
 * details, a category drill-down or a search results list. The three get...Activity methods give
 * the Intent targets, and the setUp methods build the Bundles, each holding a serialized object
 * under a fixed key. For a category drill-down, mapCategoryForDrillDown first resolves the link's
 * category ID to a Category object, and setUpDrillDownObjectForCat then adjusts that object and
 * packs it.
 */
package tallenix.material.template.dealer.app.helpers

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import tallenix.material.template.dealer.app.activities.DetailsActivity
import tallenix.material.template.dealer.app.activities.DrilldownActivity
import tallenix.material.template.dealer.app.activities.SearchResultsActivity
import tallenix.material.template.dealer.app.classes.Category
import tallenix.material.template.dealer.app.classes.Listing
import tallenix.material.template.dealer.app.classes.SearchParameterCollection
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters
import tallenix.material.template.dealer.app.enums.Industry
import tallenix.material.template.dealer.app.enums.ListingType
import tallenix.material.template.dealer.app.kotlinclasses.UniversalLink

class UniversalLinkHelper {
    var searchParameterCollection = SearchParameterCollection()
    var industry = ""

    fun setUpArgsForUniversalLinkDetails(universalLink : UniversalLink) : Bundle {

            // Builds a Listing that carries only the link's industry, listing type, listing ID and
            // event type, and stores it under the key oListing.
            val arg = Bundle()
            val eListingType: ListingType
            val oListing = Listing()
            oListing.seteIndustry(Industry.GetEnumIndustryByString(universalLink.values.industry))
            if(universalLink.values.isAttachment)
                eListingType = ListingType.ATTACHMENT
            else
                eListingType = ListingType.LISTING
            oListing.eListingType = eListingType
            oListing.listingID = universalLink.values.listingID
            oListing.eventType = universalLink.values.eventType
            oListing.isFromBrowser = true

            arg.putSerializable("oListing", oListing)

        return arg
    }

    fun getDetailsActivity(context: Context) : Intent {
        return Intent(context, DetailsActivity::class.java)
    }

    fun getResultsActivity(context: Context) : Intent {
        return Intent(context, SearchResultsActivity::class.java)
    }

    fun getDrilldownActivity(context: Context) : Intent {
        return Intent(context, DrilldownActivity::class.java)
    }

    /**
     * Builds a drill-down Category from the link's category ID and manufacturer with model view
     * on. It stores the Category under oDrilldownObject and the event under sFeaturedEventType,
     * the same keys that setUpDrillDownObjectForCat uses.
     */
    fun setUpDrillDownObjectForMfg(universalLink: UniversalLink, event: String): Bundle {
        val arg = Bundle()
        val oDrillDownObject = Category()

        oDrillDownObject.CategoryID = universalLink.values.categoryID
        oDrillDownObject.manufacturerName = universalLink.values.manufacturer
        oDrillDownObject.isDrilldownModelView = true

        arg.putSerializable("oDrilldownObject", oDrillDownObject)
        arg.putString("sFeaturedEventType", event)

        return arg
    }

    /**
     * Looks up catID in catList and returns the matching Category object itself, not a copy.
     */
    fun mapCategoryForDrillDown(catID: Int, catList : ArrayList<Category>):Category {
        var category: Category
        val t = CategoryHelper();
        // Streams need API 24 (N), so older devices take the manual loop below.
        category = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Takes the first match from CategoryHelper's combined list; if catID is absent,
            // findFirst gives an empty Optional and get throws NoSuchElementException.
            t.getAllCategoriesAndSubCategories(catList).stream().filter { it.CategoryID == catID }.findFirst().get()
        }else{
            // Checks each top-level category and, only when it does not match, that category's
            // direct SubCategories. The loop keeps going, so a later match replaces an earlier
            // one, and if nothing matches, a new empty Category is returned.
            var category = Category()
            for (i in catList) {
                if(i.CategoryID == catID){
                    category = i
                }else{
                    for (j in i.SubCategories){
                        if(j.CategoryID == catID){
                            category = j
                        }
                    }
                }
            }

            category
        }

        return category
    }

    /**
     * Changes the passed category in place before storing it, so the caller's object also gets the
     * manufacturer and the model-view flag.
     */
    fun setUpDrillDownObjectForCat(category: Category, event: String, universalLink: UniversalLink): Bundle{
        val arg = Bundle()

        // An empty manufacturer leaves the category unchanged; a non-empty one sets
        // isDrilldownModelView and manufacturerName, just as setUpDrillDownObjectForMfg does.
        if(universalLink.values.manufacturer.isNotEmpty()) {
            category.isDrilldownModelView = true
            category.manufacturerName = universalLink.values.manufacturer
        }
        arg.putSerializable("oDrilldownObject", category)
        arg.putString("sFeaturedEventType", event)
        return arg
    }

    /**
     * Copies twelve link values into a new SearchParameterCollection, one DetailedSearchParameters
     * key per value.
     */
    fun setUpArgsForUniversalLinkList(universalLink: UniversalLink): Bundle {
        val arg = Bundle()
        val oSearchParameterCollection = SearchParameterCollection()

        oSearchParameterCollection.add(
            DetailedSearchParameters.BASECATEGORYID,
            universalLink.values.baseCategoryID
        )
        oSearchParameterCollection.add(
            DetailedSearchParameters.INDUSTRY,
            universalLink.values.industry
        )
        oSearchParameterCollection.add(
            DetailedSearchParameters.EVENTTYPE,
            universalLink.values.eventType
        )
        oSearchParameterCollection.add(
            DetailedSearchParameters.MODEL,
            universalLink.values.model
        )
        oSearchParameterCollection.add(
            DetailedSearchParameters.MANUFACTURER,
            universalLink.values.manufacturer
        )
        oSearchParameterCollection.add(
            DetailedSearchParameters.CATEGORYID,
            universalLink.values.categoryID
        )
        oSearchParameterCollection.add(
            DetailedSearchParameters.YEARTO,
            universalLink.values.yearTo
        )
        oSearchParameterCollection.add(
            DetailedSearchParameters.YEARFROM,
            universalLink.values.yearFrom
        )
        oSearchParameterCollection.add(
            DetailedSearchParameters.PRICEFROM,
            universalLink.values.priceFrom
        )
        oSearchParameterCollection.add(
            DetailedSearchParameters.PRICETO,
            universalLink.values.priceTo
        )
        oSearchParameterCollection.add(
            DetailedSearchParameters.STATE,
            universalLink.values.state
        )
        oSearchParameterCollection.add(
            DetailedSearchParameters.COUNTRY,
            universalLink.values.country
        )

        // DataRetrievedFromBrowser is always true here and is stored beside the collection, which
        // goes under oSearchParameterCollection.
        arg.putBoolean("DataRetrievedFromBrowser", true)
        arg.putSerializable("oSearchParameterCollection", oSearchParameterCollection)

        return arg
    }
}
