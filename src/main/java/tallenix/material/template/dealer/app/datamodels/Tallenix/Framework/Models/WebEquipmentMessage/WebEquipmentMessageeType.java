/*
 * Has a single constant, so every lead's message type reads as Lead.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.WebEquipmentMessage;

public enum  WebEquipmentMessageeType {
    Lead
}
