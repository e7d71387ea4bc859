/*
 * Declares RegistrationHelper as an empty class with no members.
 */
package tallenix.material.template.dealer.app.helpers

class RegistrationHelper {
}
