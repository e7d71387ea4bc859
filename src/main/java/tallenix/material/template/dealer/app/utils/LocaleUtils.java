/*
 * Picks the app locale and maps the device language to a numeric id. A saved "selectedLocale"
 * preference overrides the device locale only when Utils.testingWithTemplateOrDebug returns true.
 * setLocaleAndRestart writes that preference and restarts the process so it takes effect.
 * getAndroidSupportedLocales builds the choice list with "Phone Default" first.
 */
package tallenix.material.template.dealer.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public abstract class LocaleUtils {

    public static Locale GetLocale(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String select = preferences.getString("selectedLocale","");
        if(!select.isEmpty() && Utils.testingWithTemplateOrDebug(context)){
            String[] splitLocale = select.split("_");
            // A saved value is split on "_": "fr_CA" gives language fr and country CA, while "fr"
            // or any value with three or more parts gets an empty country.
            Locale locale = new Locale((splitLocale[0]),(splitLocale.length == 2) ? splitLocale[1] : "");
            return locale;

        }else {
         return  getDeviceDefaultLocale();
        }
    }

    public static String[] getAndroidSupportedLocales(Context context){

        // Add Phone Default to Start
        String[] supportedLocales = context.getResources().getAssets().getLocales();

        String[] finalSupportedLocales = new String[supportedLocales.length + 1];

        finalSupportedLocales[0] = "Phone Default";

        // Entries are shifted by one so index 0 can hold the default entry.
        for (int i = 1; i <= supportedLocales.length; i++){
            finalSupportedLocales[i] = supportedLocales[i-1];
        }

        return finalSupportedLocales;


    }

    public static void setLocaleAndRestart(String localeString, Context context){

        if(Utils.testingWithTemplateOrDebug(context)){

            String newLocaleString = localeString;
            // Choosing "phone default", in any letter case, stores the device's current locale as
            // a concrete value.
            if(newLocaleString.equalsIgnoreCase("phone default"))
                newLocaleString = LocaleUtils.getDeviceDefaultLocale().toString();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("selectedLocale",newLocaleString);
            // commit writes synchronously, so the value is saved before System.exit ends the
            // process.
            editor.commit();

            Intent i = context.getPackageManager()
                    .getLaunchIntentForPackage( context.getPackageName() );

            // Starts the launcher activity in a fresh task, then ends the current process.
            context.startActivity(Intent.makeRestartActivityTask(i.getComponent()));
            System.exit(0);
        }
    }

    public static Locale getDeviceDefaultLocale(){
        return Locale.getDefault();
    }

    /**
     * Maps fr to 1, en to 2, de to 3, it to 4 and es to 5, and any other language to 2. It reads
     * the device locale, not the saved preference.
     */
    public static int getLanguageID() {
        Locale locale = getDeviceDefaultLocale();
        String language = locale.getLanguage();

        if (language.equalsIgnoreCase("en")){
            return 2;
        }
        if (language.equalsIgnoreCase("fr")){
            return 1;
        }
        if (language.equalsIgnoreCase("de")){
            return 3;
        }
        if (language.equalsIgnoreCase("it")){
            return 4;
        }
        if (language.equalsIgnoreCase("es")){
            return 5;
        }

        // Default
        return 2;
    }

}
