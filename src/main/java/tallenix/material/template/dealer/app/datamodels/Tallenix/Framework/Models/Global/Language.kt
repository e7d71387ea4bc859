/*
 * Holds a language record that Gson reads into an id, a name and a locally translated name; the
 * three-argument constructor stores localName as localTranslatedName.
 */
package tallenix.material.template.dealer.app.datamodels.Tallenix.Framework.Models.Global

import com.google.gson.annotations.SerializedName

class Language {
    @SerializedName("LanguageName")
    var name : String = ""
    @SerializedName("LocalTranslatedName")
    var localTranslatedName : String = ""
    @SerializedName("LanguageID")
    var id : Int = 0

    constructor()

    constructor(id: Int, name : String, localName : String) {
        this.id = id
        this.name = name
        this.localTranslatedName = localName
    }
}
