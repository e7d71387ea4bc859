package tallenix.material.template.dealer.app.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The device's last known position, as strings for the search parameters. Both values are empty
 * when the location permission is missing or no provider knows a position.
 */
public class GeoLocationHelper {

    private String sLatitude = "";
    private String sLongitude = "";

    public GeoLocationHelper(Context context) {
        Location oLocation = getLastKnownLocation(context);

        if (oLocation != null) {
            // String.valueOf on a double gives decimal text such as "47.5", but values below 0.001
            // in size come out in exponent form, e.g. "1.0E-4".
            sLatitude = String.valueOf(oLocation.getLatitude());
            sLongitude = String.valueOf(oLocation.getLongitude());
        }
    }

    public String getLatitude() {
        return sLatitude;
    }

    public String getLongitude() {
        return sLongitude;
    }

    /**
     * The most recent fix among the enabled providers.
     */
    private Location getLastKnownLocation(Context context) {
        // Either permission is enough. With neither, getLastKnownLocation would throw
        // SecurityException, so this returns early.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;

        LocationManager oLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location oBest = null;

        try {
            // Only enabled providers are listed, and each of them may have no cached fix (null).
            for (String sProvider : oLocationManager.getProviders(true)) {
                Location oLocation = oLocationManager.getLastKnownLocation(sProvider);
                // The newest fix wins, not the most accurate one, so a recent coarse fix beats an
                // older precise fix.
                if (oLocation != null && (oBest == null || oLocation.getTime() > oBest.getTime()))
                    oBest = oLocation;
            }
        } catch (SecurityException e) {
            // Permission withdrawn meanwhile: no position.
            return null;
        }

        return oBest;
    }
}
