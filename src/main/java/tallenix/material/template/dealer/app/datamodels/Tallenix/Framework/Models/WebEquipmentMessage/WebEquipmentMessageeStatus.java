/*
 * Four status values for an equipment message; a lead with none set reads as ACTIVE.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.WebEquipmentMessage;

public enum WebEquipmentMessageeStatus {
    ACCEPTED, ACTIVE, BLOCKED, DELETED;
}
