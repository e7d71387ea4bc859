/*
 * Keeps an in-memory LinkedList of Language records and answers lookups and name lists from it.
 * setLanguageList replaces the list and reorders it at once, so later lookups and name arrays see
 * the sorted order, with the device locale's language first.
 */
package tallenix.material.template.dealer.app.helpers

import java.util.LinkedList

import org.json.JSONObject

import tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.Global.Language
import tallenix.material.template.dealer.app.utils.LocaleUtils

class LanguageHelper : JSONHelperWrapper() {
    var languages: LinkedList<Language> = LinkedList<Language>()

    init {
        bSuccess = true
    }

    fun setLanguageList(languages : LinkedList<Language>){
        this.languages = languages
        sortLanguageByDefaultLocaleLanguage()
    }

    /**
     * Sorts the languages by local name and moves the device locale's language to the front.
     */
    fun sortLanguageByDefaultLocaleLanguage() {
        val defaultLocaleLangId = LocaleUtils.getLanguageID()
        if(languages.size > 1) {
            // Sorts by localTranslatedName in plain String order, e.g. Español, English, Deutsch
            // become Deutsch, English, Español; if the locale ID matches English, the result is
            // English, Deutsch, Español.
            languages.sortBy { it.localTranslatedName }
        }
        val defaultLocaleLang = getLanguageById(defaultLocaleLangId)
        if (defaultLocaleLang != null) {
            // The element came from find on this same list, so remove takes out that entry before
            // it goes back in at index 0; a locale ID with no match leaves the sorted order
            // unchanged.
            languages.remove(defaultLocaleLang)
            languages.add(0, defaultLocaleLang)
        }
    }

    fun getLanguageById(id : Int) : Language? {
        return languages.find { it -> it.id == id }
    }

    fun getLanguageByLocalName(name : String) : Language? {
        return languages.find { it -> it.localTranslatedName == name }
    }

    fun getDefaultLanguage() : String {
        // Returns the first element's name, which is the locale language when one matched; on an
        // empty list, first throws NoSuchElementException.
        return languages.first.localTranslatedName
    }

    override fun extractJSONObject(sJSONString: String): JSONObject {
        TODO("not implemented")
    }


    override fun setUp(oJSON: JSONObject) {
        TODO("not implemented")
    }

    override fun determineSuccessOnData(nResponseCode: Int) {
        TODO("not implemented")
    }

    override fun bMissingRequiredDataInOrderToBuildObjects(): Boolean {
        TODO("not implemented")
    }

    fun getLocalLanguageNameArray(): Array<String> {

        val names = mutableListOf<String>()

        for (lang in languages) {
            names.add(lang.localTranslatedName)
        }

        return names.toTypedArray()
    }

    fun getLocalLanguageNameArrayList(): ArrayList<String> {
        var names = ArrayList<String>()
        for (lang in languages) {
            names.add(lang.localTranslatedName)
        }

        return names;
    }
}
