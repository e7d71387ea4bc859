/*
 * Lists four kinds of item a lead can reference; WebEquipmentMessageLead defaults to Listings.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.WebEquipmentMessage;

public enum  WebEquipmentMessageeReferenceType {
    Attachments,Listings,Parts,GeneralInquiry
}
