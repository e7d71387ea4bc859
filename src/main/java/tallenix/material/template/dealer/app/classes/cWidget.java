package tallenix.material.template.dealer.app.classes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * cWidget Class
 * This class contains information about a widget that can be displayed.
 */
public class cWidget implements Serializable {

    public String sTitle;
    public String sWidgetURL;
    public String sImageURL;

    // Parses a JSON array into a list of widgets.
    public static ArrayList<cWidget> getWidgetsList(String sJSON) {
        // The TypeToken keeps the ArrayList element type, so Gson builds cWidget objects instead
        // of generic maps.
        Type fooType = new TypeToken<ArrayList<cWidget>>() {}.getType();
        Gson oGSON = new Gson();
        // Gson matches JSON keys to the field names sTitle, sWidgetURL and sImageURL, so renaming
        // a field breaks parsing.
        return oGSON.fromJson(sJSON, fooType);
    }


}
