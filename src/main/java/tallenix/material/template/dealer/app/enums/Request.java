/*
 * Declares two plain constants, GET and POST, with no data.
 */
package tallenix.material.template.dealer.app.enums;

public enum Request { GET, POST }
