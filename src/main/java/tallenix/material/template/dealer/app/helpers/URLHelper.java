package tallenix.material.template.dealer.app.helpers;

import tallenix.material.template.dealer.app.constants.APIConstants;
import tallenix.material.template.dealer.app.enums.Environment;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Builds the URLs of our endpoints for an environment.
 * <p>
 * DEV, STG and LIVE put their host prefix (APIConstants.Environment) in front of the site URL;
 * LOCAL uses the local IP (and port) from the preferences, which Utils.SetUp reads at start-up.
 * No result ends with '?': callers append their own query string.
 * </p>
 */
public class URLHelper {

    private static final String SECURE_PROTOCOL = "https://";
    private static final String WEB_LISTINGS_INPUT = "/listings/input";

    /**
     * protocol://host of the environment, e.g. "https://www.listings.example" or
     * "http://127.0.0.1:8080".
     */
    private static String getBaseURL(Environment eEnvironment) {
        String sHost;
        switch (eEnvironment) {
            case DEV:
                sHost = APIConstants.Environment.DEV + Utils.getSiteURL();
                break;
            case STG:
                sHost = APIConstants.Environment.STG + Utils.getSiteURL();
                break;
            case LOCAL:
                // Read from the preferences once by Utils.SetUp (or set by Utils.SetLocalIP).
                sHost = Utils.GetLocalIP(null);
                break;
            case LIVE:
            // Any environment not listed falls back to LIVE.
            default:
                sHost = APIConstants.Environment.LIVE + Utils.getSiteURL();
                break;
        }
        // The scheme comes from the environment, and SECURE_PROTOCOL is not used here.
        return eEnvironment.GetProtocol() + "://" + sHost;
    }

    /**
     * URL of a web method of a legacy service, e.g.
     * ".../listingsservicesecure/ListingsAPI_1_0.svc/rest/GetGlobalListings".
     * All publications share one host, so the industry does not change the URL.
     */
    public static String getWebMethodPath(String sServicePath, String sMethod, Environment eEnvironment, Industry eIndustry) {
        // sServicePath must start with '/', since nothing is inserted after the host.
        return getBaseURL(eEnvironment) + sServicePath + "/" + sMethod;
    }

    /**
     * URL of a web API endpoint: ".../category/endpoint", then sParams: appended as is when it
     * starts with '?', as a path segment otherwise (e.g. an id), nothing when empty.
     */
    public static String getWebAPIPath(String sCategory, String sEndpoint, String sParams, Environment eEnvironment) {
        // e.g. category "listings" with endpoint "detail" gives ".../listings/detail/42" for
        // sParams "42" and ".../listings/detail?id=42" for "?id=42". Nothing is URL-encoded.
        String sURL = getBaseURL(eEnvironment) + "/" + sCategory + "/" + sEndpoint;

        if (sParams != null && !sParams.isEmpty()) {
            sURL += sParams.startsWith("?") ? sParams : "/" + sParams;
        }
        return sURL;
    }

    /**
     * As getWebAPIPath, for the endpoints shared with the other sites. With bForceLive they are
     * always asked from LIVE, except from LOCAL, which serves everything itself.
     */
    public static String getExternalWebAPIPath(String sCategory, String sEndpoint, String sParams, Environment eEnvironment, boolean bForceLive) {
        // Only DEV and STG change. LIVE stays LIVE.
        if (bForceLive && eEnvironment != Environment.LOCAL)
            eEnvironment = Environment.LIVE;

        return getWebAPIPath(sCategory, sEndpoint, sParams, eEnvironment);
    }

    /**
     * Staging has no registration service of its own: in STG the URL is pointed at the LIVE host.
     * Other environments keep the URL.
     */
    public static String resetUrlForStg(String sURL, Environment eEnvironment) {
        if (eEnvironment == Environment.STG)
            return sURL.replace(getBaseURL(Environment.STG), getBaseURL(Environment.LIVE));

        return sURL;
    }

    public static String getSecureProtocol() {
        return SECURE_PROTOCOL;
    }

    /**
     * Path of the site's "post a listing" form.
     */
    public static String getWebListingsInput() {
        return WEB_LISTINGS_INPUT;
    }
}
