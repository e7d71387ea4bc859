/*
 * Declares an empty listings model class with no fields or methods.
 */
package tallenix.material.template.dealer.app.datamodels.ListingsAPI.Listings

class ListingsAPIModel {
}
