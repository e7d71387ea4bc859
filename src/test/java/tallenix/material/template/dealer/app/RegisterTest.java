/*
 * Robolectric tests for the registration form, reached through the main screen's login button and
 * LoginActivity's register link. fill() sets every text field with fixed values, and only the
 * e-mail and password pairs vary between calls. pick() chooses a row in a CustomAsyncTaskDialog
 * list picker, and submit() clicks register and returns the latest dialog's message. A successful
 * registration stores the user through UserUtils and starts MainActivity; a failed form check or a
 * taken e-mail leaves the form in place and starts nothing.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import tallenix.material.template.dealer.app.activities.LoginActivity;
import tallenix.material.template.dealer.app.activities.RegisterActivity;
import tallenix.material.template.dealer.app.dialogs.CustomAsyncTaskDialog;
import tallenix.material.template.dealer.app.utils.UserUtils;

public class RegisterTest extends AppTestBase {

    /** "Register here", language / country / state pickers, RegisterNewUser: the new user is logged in on MainActivity. */
    @Test
    public void registerCreatesUserAndLogsIn() {
        RegisterActivity reg = openRegister();
        fill(reg, "rita@example.com", "rita@example.com", "secret1", "secret1");
        pick(reg, R.id.etLanguage, "Deutsch");
        pick(reg, R.id.country, "Canada");
        pick(reg, R.id.stateprovince, "Ontario");
        assertEquals("Ontario", text(reg, R.id.stateprovince));
        reg.findViewById(R.id.register).performClick();

        // A started activity marks the end of registration; peek leaves it queued for the build
        // below.
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals("Rita Rider", UserUtils.GetUser(reg).sUserDisplayName);
        // Builds and shows the started MainActivity so its snackbar and user name can be read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(reg).getNextStartedActivity()).setup().visible().get();
        assertEquals(main.getString(R.string.registration_successful_loggedin),
                ((TextView) main.snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals("Rita Rider", ((TextView) main.findViewById(R.id.username)).getText().toString());
    }

    /** The form's own checks, in the order the form applies them, each stopping the request. */
    @Test
    public void formChecksStopRegistration() {
        RegisterActivity reg = openRegister();
        // On an empty form the first check that fails is the first name.
        assertEquals("First Name is required", submit(reg));
        fill(reg, "rita@example.com", "rita@example.org", "secret1", "secret1");
        assertEquals("Emails don't match", submit(reg));
        fill(reg, "rita@example.com", "rita@example.com", "secret1", "secret2");
        assertEquals("Passwords don't match", submit(reg));
        fill(reg, "rita@example.com", "rita@example.com", "secret1", "secret1");
        // Every field is now valid except the state, which has not been picked yet.
        assertEquals("State/Province is required", submit(reg));
        pick(reg, R.id.stateprovince, "Nebraska");
        // Valid state, but e-mails without an "@" fail the last check.
        fill(reg, "rita.example.com", "rita.example.com", "secret1", "secret1");
        assertEquals("Invalid Email", submit(reg));
        // None of the failed checks started an activity.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    /** An e-mail already registered: the replacement refuses it and the form stays with its message. */
    @Test
    public void takenEmailIsRefused() {
        RegisterActivity reg = openRegister();
        fill(reg, "demo@example.com", "demo@example.com", "secret1", "secret1");
        pick(reg, R.id.stateprovince, "Missouri");
        reg.findViewById(R.id.register).performClick();

        // Waits for the alert shown when the service answers.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The user name demo@example.com is already in use.", message(ShadowDialog.getLatestDialog()));
        assertFalse(UserUtils.isUserLoggedIn(reg));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.registerForm).getVisibility());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    private static RegisterActivity openRegister() {
        MainActivity main = startMain();
        main.findViewById(R.id.login).performClick();
        LoginActivity login = followStartedActivity(main, LoginActivity.class);
        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity reg = followStartedActivity(login, RegisterActivity.class);
        // The form becomes visible only after the register screen finishes loading.
        waitFor(() -> reg.findViewById(R.id.registerForm).getVisibility() == View.VISIBLE);
        return reg;
    }

    private static void fill(RegisterActivity reg, String sEmail, String sRetypeEmail, String sPassword, String sRetypePassword) {
        set(reg, R.id.firstname, "Rita");
        set(reg, R.id.lastname, "Rider");
        set(reg, R.id.physicaladdress, "1 Elm St");
        set(reg, R.id.city, "Ottawa");
        set(reg, R.id.businesspostalcode, "K1A 0B1");
        set(reg, R.id.phone, "555-0303");
        set(reg, R.id.email, sEmail);
        set(reg, R.id.retypeusername, sRetypeEmail);
        set(reg, R.id.password, sPassword);
        set(reg, R.id.retypepassword, sRetypePassword);
    }

    private static void pick(RegisterActivity reg, int nFieldID, String sRow) {
        reg.findViewById(nFieldID).performClick();
        idleFor(100);
        // The picker is a dialog fragment found by its tag.
        CustomAsyncTaskDialog<?> dialog = (CustomAsyncTaskDialog<?>) reg.getSupportFragmentManager().findFragmentByTag("CustomAsyncTaskDialog");
        // Rows load asynchronously, so the test waits for a non-empty adapter.
        waitFor(() -> dialog.mListView.getAdapter() != null && dialog.mListView.getAdapter().getCount() > 0);
        ListAdapter adapter = dialog.mListView.getAdapter();
        // Clicks each row whose item equals sRow; if none matches, nothing is clicked and the
        // assertion below fails.
        for (int i = 0; i < adapter.getCount(); i++)
            if (sRow.equals(adapter.getItem(i)))
                dialog.mListView.performItemClick(null, i, i);
        idleFor(300);
        assertEquals(sRow, text(reg, nFieldID));
    }

    private static String submit(RegisterActivity reg) {
        // The form checks report through a dialog, whose message is read and then dismissed.
        reg.findViewById(R.id.register).performClick();
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String sMessage = message(dialog);
        dialog.dismiss();
        return sMessage;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void set(RegisterActivity reg, int nID, String s) {
        ((EditText) reg.findViewById(nID)).setText(s);
    }

    private static String text(RegisterActivity reg, int nID) {
        return ((EditText) reg.findViewById(nID)).getText().toString();
    }
}
