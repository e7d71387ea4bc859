/*
 * Stores the signed-in user's four auth IDs, four tracking IDs, auth hash and display name in one
 * private SharedPreferences file, and keeps a static logged-in flag derived from that storage.
 * GetUser rebuilds a User from the stored keys and refreshes the flag, SetUser writes every key
 * and LogoutUser overwrites them with zero and empty values. The dialog builders send the user to
 * LoginActivity, and the logout dialog clears storage before doing so. Per-type tracking IDs are
 * kept under separate long keys, beside small locale and device helpers.
 */
package tallenix.material.template.dealer.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import java.util.Locale;

import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.LoginActivity;
import tallenix.material.template.dealer.app.classes.User;

public class UserUtils extends Utils {

    /**
     * Shared by all callers and false until GetUser, SetUser or LogoutUser has run in this
     * process, so it is only as fresh as the last of those calls.
     */
    private static boolean bLoggedIn;

    /**
     * Rereads storage on every call so the answer matches disk rather than a stale flag; the User
     * built along the way is discarded.
     */
    public static boolean isUserLoggedIn(Context context){
        GetUser(context);
        return bLoggedIn;
    }

    /**
     * Only primes bLoggedIn from storage; the User it reads is dropped.
     */
    public static void SetUp(Context context){
        GetUser(context);
    }

    public static User GetUser(Context context){
        // Mode 0 is MODE_PRIVATE. Missing int keys read as 0 and missing strings as "", so a fresh
        // install yields an all-zero User that counts as logged out.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
        User user = new User();

        user.setnControllerAuthID(sharedPreferences.getInt(tallenix.material.template.dealer.app.classes.User.CNT_ID, 0));
        user.setnTruckAuthID(sharedPreferences.getInt(tallenix.material.template.dealer.app.classes.User.TRK_ID, 0));
        user.setnTractorAuthID(sharedPreferences.getInt(tallenix.material.template.dealer.app.classes.User.THO_ID, 0));
        user.setnMachineryAuthID(sharedPreferences.getInt(tallenix.material.template.dealer.app.classes.User.MAT_ID, 0));

        user.setnTrackingUserIDCNT(sharedPreferences.getInt(tallenix.material.template.dealer.app.classes.User.CNT_TRACK_ID, 0));
        user.setnTrackingUserIDTRK(sharedPreferences.getInt(tallenix.material.template.dealer.app.classes.User.TRK_TRACK_ID, 0));
        user.setnTrackingUserIDTHO(sharedPreferences.getInt(tallenix.material.template.dealer.app.classes.User.THO_TRACK_ID, 0));
        user.setnTrackingUserIDMAT(sharedPreferences.getInt(User.MAT_TRACK_ID, 0));

        user.sUserAuthIDHash = sharedPreferences.getString(tallenix.material.template.dealer.app.classes.User.USERAUTHIDHASH,"");
        user.sUserDisplayName = sharedPreferences.getString(tallenix.material.template.dealer.app.classes.User.USERDISPLAYNAME,"");

        // Login state depends only on whether the auth hash is empty; the IDs play no part, so a
        // stored hash with every ID at 0 still counts as logged in.
        if(user.sUserAuthIDHash.equalsIgnoreCase("")){
            bLoggedIn = false;
        } else {
            bLoggedIn = true;
        }

        return user;
    }

    /**
     * Writes all ten keys in one editor and marks the flag true without checking the hash; a later
     * GetUser recomputes it from what was stored.
     */
    public static void SetUser(Context context, User user){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();

        editor.putInt(tallenix.material.template.dealer.app.classes.User.CNT_ID, user.getnControllerAuthID());
        editor.putInt(tallenix.material.template.dealer.app.classes.User.TRK_ID, user.getnTruckAuthID());
        editor.putInt(tallenix.material.template.dealer.app.classes.User.THO_ID, user.getnTractorAuthID());
        editor.putInt(tallenix.material.template.dealer.app.classes.User.MAT_ID, user.getnMachineryAuthID());

        editor.putString(tallenix.material.template.dealer.app.classes.User.USERAUTHIDHASH, user.sUserAuthIDHash);
        editor.putString(tallenix.material.template.dealer.app.classes.User.USERDISPLAYNAME,user.sUserDisplayName);
        editor.putInt(tallenix.material.template.dealer.app.classes.User.MAT_TRACK_ID, user.getnTrackingUserIDMAT());

        editor.putInt(tallenix.material.template.dealer.app.classes.User.CNT_TRACK_ID, user.getnTrackingUserIDCNT());
        editor.putInt(tallenix.material.template.dealer.app.classes.User.THO_TRACK_ID, user.getnTrackingUserIDTHO());
        editor.putInt(tallenix.material.template.dealer.app.classes.User.TRK_TRACK_ID, user.getnTrackingUserIDTRK());

        // commit is synchronous, so a GetUser called right after sees the new values.
        editor.commit();

        bLoggedIn = true;
    }

    /**
     * Overwrites the keys instead of removing them; because the written values equal the read
     * defaults in GetUser, the result is the same as an empty store. The "-TUID" long keys from
     * setTrackingUserID are not touched.
     */
    public static void LogoutUser(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();

        editor.putInt(tallenix.material.template.dealer.app.classes.User.CNT_ID, 0);
        editor.putInt(tallenix.material.template.dealer.app.classes.User.TRK_ID, 0);
        editor.putInt(tallenix.material.template.dealer.app.classes.User.THO_ID, 0);
        editor.putInt(tallenix.material.template.dealer.app.classes.User.MAT_ID, 0);

        editor.putInt(tallenix.material.template.dealer.app.classes.User.CNT_TRACK_ID, 0);
        editor.putInt(tallenix.material.template.dealer.app.classes.User.TRK_TRACK_ID, 0);
        editor.putInt(tallenix.material.template.dealer.app.classes.User.THO_TRACK_ID, 0);
        editor.putInt(tallenix.material.template.dealer.app.classes.User.MAT_TRACK_ID, 0);

        editor.putString(tallenix.material.template.dealer.app.classes.User.USERAUTHIDHASH, "");
        editor.putString(tallenix.material.template.dealer.app.classes.User.USERDISPLAYNAME, "");

        editor.commit();

        bLoggedIn = false;
    }

    public static void RemoveUser(Context context){
        LogoutUser(context);
    }

    /**
     * Clears every key in whatever file is passed, asynchronously through apply, and leaves
     * bLoggedIn as it was until the next GetUser.
     */
    public static void clearUserPreferences(SharedPreferences prefs) {
        prefs.edit().clear().apply();
    }

    /**
     * The dialog is only built, not shown, so the caller must call show(). mContext must be an
     * Activity, because the Yes handler casts it to apply the transition.
     */
    public static AlertDialog makeFeatureRequiresLoginDialog(final Context mContext,final boolean bJustGoBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomErrorAlert);
        builder.setTitle("")
                .setMessage(mContext.getString(R.string.thisfeaturerequiresyoutologin))
                .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                })
                .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        // Tells LoginActivity, under the key "bJustGoBack", the caller's choice;
                        // the logout dialog always sends true.
                        bundle.putBoolean("bJustGoBack",bJustGoBack);
                        intent.putExtras(bundle);
                        // The slide transition must be set straight after startActivity to apply
                        // to this launch.
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        di.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        return alert;
    }

    public static AlertDialog makeAreYouSureYouWantToLogoutDialog(final Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomErrorAlert);
        builder.setTitle(mContext.getString(R.string.confirm))
                .setMessage(mContext.getString(R.string.confirmlogout))
                .setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                })
                .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        // Storage is cleared before LoginActivity starts, so the login screen
                        // reads a logged-out state.
                        UserUtils.LogoutUser(mContext);

                        Intent intent = new Intent(mContext, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("bJustGoBack",true);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        di.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        return alert;
    }

    /**
     * The key is the type plus "-TUID", so sType "X" reads "X-TUID"; these long keys are apart
     * from the int tracking keys in GetUser and read 0 when unset.
     */
    public static long getTrackingUserID(Context context,String sType){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, 0);
        return prefs.getLong(sType + "-TUID", 0);
    }

    public static boolean setTrackingUserID(Context context,String sType,long anInt){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();
        editor.putLong(sType + "-TUID", anInt);
        // Returns whether the synchronous write reached storage.
        return editor.commit();
    }

    public static Locale getCurrentLocale(Context context){
        // From API 24 the configuration holds a locale list and the first entry is the primary
        // one; older versions expose only the single locale field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Gives the API level the app runs on, not the one it was built against.
     */
    public static int getOSVersion(){
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel(){
        return Build.MODEL;
    }
}
