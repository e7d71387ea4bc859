/*
 * Drives LoginActivity from the main screen's drawer and from a results-list intent, typing
 * credentials and tapping the log-in button. It then checks the stored user, the request history,
 * the inline and dialog messages, and what the main screen shows afterwards. type() fills both
 * fields, clicks and idles briefly; callers then poll for the activity to finish or for a message,
 * because the login completes after the click.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tallenix.material.template.dealer.app.activities.LoginActivity;
import tallenix.material.template.dealer.app.classes.PreviousRequest;
import tallenix.material.template.dealer.app.helpers.PreviousRequestHelper;
import tallenix.material.template.dealer.app.utils.UserUtils;

public class LoginTest extends AppTestBase {

    /** Drawer "Log in", a good pair: the request history holds it with the password masked, the user is stored, login closes and MainActivity greets with the snackbar. */
    @Test
    public void drawerLoginStoresUserAndReturnsWithSnackbar() {
        LoginActivity login = openLogin(startMain());
        type(login, "demo@example.com", "password1");
        // Login closes itself once the user is stored, so finishing marks a successful login.
        waitFor(login::isFinishing);
        StringBuilder sHistory = new StringBuilder();
        for (PreviousRequest oRequest : new PreviousRequestHelper().getRequests(login))
            sHistory.append(oRequest.request).append('\n');
        // indexOf > 0 requires the request with the masked password to be present, and < 0
        // requires the plain password to be absent from every request; the history is the
        // assertion message on failure.
        assertTrue(sHistory.toString(), sHistory.indexOf("/AuthenticateUser?sUserName=demo@example.com&sPassword=***&") > 0 && sHistory.indexOf("password1") < 0);

        assertEquals("Demo User", UserUtils.GetUser(login).sUserDisplayName);
        // The main screen is built from the intent that login started and is made visible before
        // the snackbar is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().visible().get();
        assertEquals(main.getString(R.string.login_successful), snackbarText(main));
        // Once a user is stored, the drawer hides its "Log in" row and shows the user's display
        // name.
        assertEquals(View.GONE, main.findViewById(R.id.login).getVisibility());
        assertEquals("Demo User", ((TextView) main.findViewById(R.id.username)).getText().toString());
    }

    /** A wrong password (second user) shows the inline message, stores no user and stays on the form. */
    @Test
    public void wrongPasswordShowsInlineMessage() {
        LoginActivity login = openLogin(startMain());
        // The second user's password is password2, so password1 is refused.
        type(login, "buyer@example.com", "password1");
        waitFor(() -> login.findViewById(R.id.badcredentialswrapper).getVisibility() == View.VISIBLE);

        assertFalse(UserUtils.isUserLoggedIn(login));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // After a refused login the button is enabled again for another try.
        assertTrue(login.findViewById(R.id.log_in).isEnabled());
    }

    /** An empty field keeps the button disabled; a blank (spaces only) field gets the app's blank message. */
    @Test
    public void blankFieldsAreRefused() {
        LoginActivity login = openLogin(startMain());
        ((EditText) login.findViewById(R.id.editTextUser)).setText("demo@example.com");
        assertFalse(login.findViewById(R.id.log_in).isEnabled());

        // Spaces in the user name pass the button's check but are refused by the app with a
        // dialog.
        type(login, "   ", "password1");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.usernamenorpasswordcanbeblank), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(UserUtils.isUserLoggedIn(login));
    }

    /** Drawer user row, log out, "No" keeps the user; "Yes" clears it, rebuilds the drawer and says so. */
    @Test
    public void logOutFromDrawerClearsUser() {
        LoginActivity login = openLogin(startMain());
        // The second user signs in with its own password, password2.
        type(login, "buyer@example.com", "password2");
        waitFor(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().visible().get();

        main.findViewById(R.id.rlUsernameWrapper).performClick();
        main.findViewById(R.id.logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.confirmlogout), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // "No" closes the confirmation and leaves the stored user in place.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertTrue(UserUtils.isUserLoggedIn(main));

        main.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1500);
        assertFalse(UserUtils.isUserLoggedIn(main));
        // After logout the stored user remains readable, with an empty auth hash.
        assertEquals("", UserUtils.GetUser(main).sUserAuthIDHash);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlUsernameWrapper).getVisibility());
        assertEquals(main.getString(R.string.youvebeenloggedout), snackbarText(main));
    }

    /** Opened from a results list and turned before logging in: login still hands its result back to the list. */
    @Test
    public void listLoginTurnedBeforeLoggingInReturnsToList() {
        // The extra marks the login as opened from a results list, which changes how it finishes.
        Intent intent = new Intent(mContext, LoginActivity.class).putExtra("onListView_Login", true);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        // The activity is recreated before anything is typed, so the extra must survive
        // recreation.
        controller.recreate();
        LoginActivity login = controller.get();
        type(login, "demo@example.com", "password1");
        waitFor(login::isFinishing);

        // Instead of starting MainActivity, login finishes with result code 19 for the list to
        // receive.
        assertEquals(19, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.login).performClick();
        return followStartedActivity(main, LoginActivity.class);
    }

    private static void type(LoginActivity login, String sUser, String sPassword) {
        ((EditText) login.findViewById(R.id.editTextUser)).setText(sUser);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(sPassword);
        login.findViewById(R.id.log_in).performClick();
        idleFor(100);
    }

    /**
     * Reads the text view inside the main activity's snackbar field, which is set when the
     * snackbar is shown.
     */
    private static String snackbarText(MainActivity main) {
        return ((TextView) main.snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString();
    }
}
