/*
 * Supplies a fixed application name, version string and integer version code through
 * companion-object getters.
 */
package tallenix.material.template.dealer.app.utils.User

class ApplicationUtils {

    companion object{
        val applicationName : String
            get() = "production"
        val applicationVersion : String
            get() = "1.7.1"
        val applicationVersionCode : Int
            get() = 14
    }
}
