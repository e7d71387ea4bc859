/*
 * Collects app and device details once at construction and formats them into a single user-agent
 * style string through toString.
 */
package tallenix.material.template.dealer.app.classes

import android.content.Context

import tallenix.material.template.dealer.app.utils.User.ApplicationUtils
import tallenix.material.template.dealer.app.utils.UserUtils

class UserAgent(context: Context) {
    var appName: String = ""
    var appVersionCode: Int = 0
    var appVersion: String = ""
    var model: String = ""
    var os: String = "Android"
    var osVersion: Int = 0
    var lang: String = ""
    var country: String = ""

    init {
        // The match ignores case. If the application name does not contain contr, appName stays
        // empty.
        if (ApplicationUtils.applicationName.contains("contr", true)) {
            appName = "Controller"
        }
        appVersion = ApplicationUtils.applicationVersion
        appVersionCode = ApplicationUtils.applicationVersionCode
        model = UserUtils.getDeviceModel()
        os = "Android"
        osVersion = UserUtils.getOSVersion()
        val currentLocale = UserUtils.getCurrentLocale(context)
        lang = currentLocale.language
        country = currentLocale.country
    }

    /**
     * With appName Controller, version 1.2, code 5, model X1, OS version 28 and locale en/US, this
     * yields Controller v1.2 b5 (X1; Android 28; en_US).
     */
    override fun toString(): String {
        return ("$appName v$appVersion b$appVersionCode ($model; "
                + os
                + " " + osVersion
                + "; " + lang + "_" + country + ")")
    }
}
