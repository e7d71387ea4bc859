package tallenix.material.template.dealer.app.helpers;

import android.Manifest;

public class PermissionHelper {

    /**
     * The request code to match in the permission result callback.
     */
    public static final int CALL_REQUEST = 1400;
    // Initial list of permissions to ask for.
    public static final String[] CALL_PERM = new String[]{
            Manifest.permission.CALL_PHONE
    };

}
