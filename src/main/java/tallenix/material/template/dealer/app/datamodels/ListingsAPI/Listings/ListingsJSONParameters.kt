/*
 * Declares an empty listings parameters class with no fields or methods.
 */
package tallenix.material.template.dealer.app.datamodels.ListingsAPI.Listings

class ListingsJSONParameters {
}
