/*
 * Checks the send-a-message form reached from a listing's details. openFeaturedListing opens
 * details from the main screen's carousel, and openFormLoggedIn signs in through the login screen
 * and opens the form. The tests then fill in and submit the form, and read the recorded lead back
 * through api.sentMessages. mDetails and mForm keep the controllers between these steps, so
 * backToDetails can close the form and return to details to read its snackbar. Leads are counted
 * before each send and the new one is read at that index, so the checks hold whatever the list
 * already contains.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.LoginActivity;
import tallenix.material.template.dealer.app.activities.SendAMessageActivity;
import tallenix.material.template.dealer.app.dialogs.CustomAsyncTaskDialog;
import tallenix.material.template.dealer.app.utils.Utils;

public class SendAMessageTest extends AppTestBase {

    /**
     * Id whose leads api.sentMessages returns; every send in these tests is checked under it.
     */
    private static final int DEMO_USER = 101;

    /**
     * Set by openFormLoggedIn and read by backToDetails, so backToDetails needs a form opened
     * earlier in the same test.
     */
    private ActivityController<DetailsActivity> mDetails;
    private ActivityController<SendAMessageActivity> mForm;

    /** The job: prefilled form, comment with counter, Send saves the lead, details show "message sent". */
    @Test
    public void messageIsSavedAndDetailsShowMessageSent() {
        SendAMessageActivity form = openFormLoggedIn(openFeaturedListing());
        // The subject comes from the featured listing's make and model; the name and email come
        // from the signed-in account.
        assertEquals("Peterbilt 579", text(form, R.id.subject));
        assertEquals("Demo", text(form, R.id.firstname));
        assertEquals("demo@example.com", text(form, R.id.email));
        int nBefore = api.sentMessages(DEMO_USER).size();

        type(form, R.id.comments, "Is this truck still available?");
        // The counter shows characters used out of 240: the question has 30 characters, giving
        // 30/240.
        assertEquals("30/240", text(form, R.id.wordcount));
        form.findViewById(R.id.sendmessage).performClick();
        // Sending finishes the form, and finishing is what signals that the request completed.
        waitFor(form::isFinishing);

        List<JsonObject> lLeads = api.sentMessages(DEMO_USER);
        assertEquals(nBefore + 1, lLeads.size());
        // The new lead sits at index nBefore, after every lead already recorded.
        JsonObject oLead = lLeads.get(nBefore);
        assertEquals(1001, oLead.get("ReferenceID").getAsInt());
        assertEquals("Is this truck still available?", oLead.get("Comments").getAsString());
        assertEquals("demo@example.com", oLead.get("SenderEmail").getAsString());
        // After resuming, details show the success text as a snackbar.
        assertTrue(backToDetails().contains(mContext.getString(R.string.message_sent_successfully)));
    }

    /** The form's checks: missing, invalid and over-long fields are listed and nothing is sent. */
    @Test
    public void formListsMissingInvalidAndOverlongFields() {
        SendAMessageActivity form = openFormLoggedIn(openFeaturedListing());
        int nBefore = api.sentMessages(DEMO_USER).size();

        // Empty comments, a cleared phone and an email without @ produce three lines, in the order
        // comments, email, phone.
        type(form, R.id.phone, "");
        type(form, R.id.email, "demo.example.com");
        form.findViewById(R.id.sendmessage).performClick();
        assertEquals("Please check the following:\nComments are required (240 characters at most).\n"
                + "A valid email address is required.\nPhone number is required.", latestDialogMessage());

        type(form, R.id.email, "demo@example.com");
        type(form, R.id.phone, "(555) 010-1000");
        // 241 x characters, one over the limit.
        type(form, R.id.comments, new String(new char[241]).replace('\0', 'x'));
        assertEquals("241/240", text(form, R.id.wordcount));
        // Over the limit, the counter shows 241/240 in red.
        assertEquals(form.getResources().getColor(R.color.red), ((TextView) form.findViewById(R.id.wordcount)).getCurrentTextColor());
        form.findViewById(R.id.sendmessage).performClick();
        // With email and phone fixed only the comments line remains, so an over-long comment fails
        // like an empty one.
        assertEquals("Please check the following:\nComments are required (240 characters at most).", latestDialogMessage());

        // Two seconds of idling give any request time to run, so an unchanged count proves nothing
        // was sent.
        idleFor(2000);
        assertFalse(form.isFinishing());
        assertEquals(nBefore, api.sentMessages(DEMO_USER).size());
    }

    /** Country and state picked from the lists (global countries, country/state lists) reach the lead. */
    @Test
    public void chosenCountryAndStateGoIntoTheLead() {
        SendAMessageActivity form = openFormLoggedIn(openFeaturedListing());
        int nBefore = api.sentMessages(DEMO_USER).size();

        // Each picker opens a list dialog that loads asynchronously; choosing a country leaves the
        // state field empty until a state is picked.
        form.findViewById(R.id.country).performClick();
        pickFromList(form, "Canada");
        assertEquals("Canada", text(form, R.id.country));
        assertEquals("", text(form, R.id.stateprovince));
        form.findViewById(R.id.stateprovince).performClick();
        pickFromList(form, "Ontario");
        assertEquals("Ontario", text(form, R.id.stateprovince));

        type(form, R.id.comments, "Can you ship to Toronto?");
        form.findViewById(R.id.sendmessage).performClick();
        waitFor(form::isFinishing);

        JsonObject oLead = api.sentMessages(DEMO_USER).get(nBefore);
        // The lead stores the country as its id (38 for Canada) and the state as its name.
        assertEquals("38", oLead.get("SenderCountryID").getAsString());
        assertEquals("Ontario", oLead.get("SenderState").getAsString());
        backToDetails();
    }

    /** A send that cannot reach the server shows the error dialog; Retry sends the same form again. */
    @Test
    public void failedSendShowsErrorDialogAndRetrySends() throws Exception {
        SendAMessageActivity form = openFormLoggedIn(openFeaturedListing());
        int nBefore = api.sentMessages(DEMO_USER).size();
        type(form, R.id.comments, "Still for sale?");

        int nClosedPort;
        // Binds a free port and closes the socket at once, leaving a port with no listener, so the
        // send fails to connect.
        try (ServerSocket oSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            nClosedPort = oSocket.getLocalPort();
        }
        Utils.SetLocalIP(form, "127.0.0.1:" + nClosedPort);
        form.findViewById(R.id.sendmessage).performClick();
        // Earlier dialogs in the flow lack the errormessage view, so requiring it singles out the
        // error dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.errormessage) != null);
        AlertDialog oError = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mContext.getString(R.string.error), ((TextView) oError.findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(form.isFinishing());
        assertEquals(nBefore, api.sentMessages(DEMO_USER).size());

        // The real server port is restored before Retry, so the resend reaches the server with the
        // same comments.
        Utils.SetLocalIP(form, "127.0.0.1:" + api.getPort());
        oError.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        waitFor(form::isFinishing);
        assertEquals("Still for sale?", api.sentMessages(DEMO_USER).get(nBefore).get("Comments").getAsString());
        assertTrue(backToDetails().contains(mContext.getString(R.string.message_sent_successfully)));
    }

    /** For an attachment (quick-find BK21WB) the subject comes from the API, not make/model. */
    @Test
    public void attachmentSubjectComesFromTheApi() {
        MainActivity main = startMain();
        MenuItem oSearch = ((Toolbar) main.findViewById(R.id.app_bar)).getMenu().findItem(R.id.action_search);
        oSearch.expandActionView();
        // Starts recorded while the main screen opened are cleared, so the peek sees only the
        // quick-find result.
        shadowOf(main).clearNextStartedActivities();
        ((SearchView) oSearch.getActionView()).setQuery("BK21WB", true);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        SendAMessageActivity form = openFormLoggedIn(follow(main, DetailsActivity.class));
        // The subject arrives from a request, so it starts out empty.
        waitFor(() -> text(form, R.id.subject).length() > 0);
        assertEquals("2021 Werk-Brau 36 in Digging Bucket", text(form, R.id.subject));
        // A subject from the API cannot be edited.
        assertFalse(form.findViewById(R.id.subject).isEnabled());
    }

    private ActivityController<DetailsActivity> openFeaturedListing() {
        MainActivity main = startMain();
        ViewPager carousel = featured(main);
        // Earlier starts are cleared so that follow reads the start made by the card tap.
        shadowOf(main).clearNextStartedActivities();
        carousel.getChildAt(0).findViewById(R.id.card_view).performClick();
        return follow(main, DetailsActivity.class);
    }

    private SendAMessageActivity openFormLoggedIn(ActivityController<DetailsActivity> details) {
        mDetails = details;
        DetailsActivity det = details.get();
        // The action buttons appear once the listing has loaded.
        waitFor(() -> det.findViewById(R.id.multiple_actions).getVisibility() == View.VISIBLE);
        shadowOf(det).clearNextStartedActivities();
        // Signed out, the message button shows a dialog whose positive button starts the login
        // screen.
        det.findViewById(R.id.fab_message).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        // Pausing details follows the lifecycle order of another activity coming to the front.
        details.pause();
        ActivityController<LoginActivity> login = follow(det, LoginActivity.class);
        type(login.get(), R.id.editTextUser, "demo@example.com");
        type(login.get(), R.id.editTextPassword, "password1");
        login.get().findViewById(R.id.log_in).performClick();
        waitFor(login.get()::isFinishing);
        // Login is torn down and details go through restart to resumed, as after returning from
        // login; the second tap on the message button then opens the form.
        login.pause().stop().destroy();
        details.stop().restart().start().resume();

        det.findViewById(R.id.fab_message).performClick();
        details.pause();
        mForm = follow(det, SendAMessageActivity.class);
        SendAMessageActivity form = mForm.get();
        // The input panel and the prefilled email both depend on loaded data, so the wait covers
        // both.
        waitFor(() -> form.findViewById(R.id.forminput).getVisibility() == View.VISIBLE && text(form, R.id.email).length() > 0);
        return form;
    }

    private List<String> backToDetails() {
        mForm.pause().stop().destroy();
        // AsyncTasks started while details come back are queued on a paused executor and not run
        // here; passing null at the end restores the normal executor.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        mDetails.stop().restart().start().resume();
        List<String> lShown = new ArrayList<>();
        // Twenty 50 ms idles (one second in all) catch a snackbar that may come and go within that
        // span; each text is kept once.
        for (int i = 0; i < 20; i++) {
            idleFor(50);
            collectTexts(mDetails.get().getWindow().getDecorView(), R.id.snackbar_text, lShown);
        }
        ShadowPausedAsyncTask.overrideExecutor(null);
        return lShown;
    }

    private void pickFromList(SendAMessageActivity form, String sItem) {
        idleFor(100);
        // The picker is found by its fragment tag, and its list is read through mListView
        // directly.
        CustomAsyncTaskDialog<?> oDialog = (CustomAsyncTaskDialog<?>) form.getSupportFragmentManager().findFragmentByTag("CustomAsyncTaskDialog");
        waitFor(() -> oDialog.mListView.getAdapter() != null && oDialog.mListView.getAdapter().getCount() > 0);
        for (int i = 0; i < oDialog.mListView.getAdapter().getCount(); i++)
            if (sItem.equals(String.valueOf(oDialog.mListView.getAdapter().getItem(i))))
                oDialog.mListView.performItemClick(null, i, i);
        idleFor(100);
        // A pick dismisses the dialog.
        assertTrue(oDialog.isRemoving() || !oDialog.isAdded());
    }

    private static String latestDialogMessage() {
        Dialog oDialog = ShadowDialog.getLatestDialog();
        assertTrue(oDialog.isShowing());
        // The message is read from the platform message view, then the dialog is dismissed so the
        // next check must find a newly shown one.
        String sMessage = ((TextView) oDialog.findViewById(android.R.id.message)).getText().toString();
        oDialog.dismiss();
        return sMessage;
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing start, or a start of the wrong activity, fails with the intent in the message,
        // then the activity is built and set up.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        return Robolectric.buildActivity(expected, next).setup();
    }

    private static void collectTexts(View v, int nID, List<String> lTexts) {
        // Depth-first walk of the view tree; a view matching nID must also be shown, and is cast
        // to TextView.
        if (v.getId() == nID && v.isShown() && !lTexts.contains(((TextView) v).getText().toString()))
            lTexts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collectTexts(((ViewGroup) v).getChildAt(i), nID, lTexts);
    }

    private static void type(Activity a, int nID, String sText) {
        a.findViewById(nID).requestFocus();
        ((TextView) a.findViewById(nID)).setText(sText);
    }

    private static String text(Activity a, int nID) {
        return ((TextView) a.findViewById(nID)).getText().toString();
    }
}
