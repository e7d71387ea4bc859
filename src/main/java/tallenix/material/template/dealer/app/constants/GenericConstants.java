package tallenix.material.template.dealer.app.constants;

/**
 * GenericConstants Class
 * Contains fields associated with the Literal app strings that are constant.
 */
public class GenericConstants {
    /**
     * The destination address is appended straight after the trailing "daddr=".
     */
    public static final String GOOGLEMAPS = "http://maps.google.com/maps?daddr=";
    public static final String onListView_Login = "onListView_Login";
    public static final String DATA_RETRIEVED_FROM_BROWSER = "DataRetrievedFromBrowser";
}
