/*
 * Drives the watch list through the UI against the replacement API: logging in, toggling a listing
 * from the details button, from a search result row's icon and from the watch-list screen.
 * Activities are built by hand from the intent the previous one started, so each step takes the
 * started intent and sets up the next activity from it. logIn and type cover the login screen,
 * openFeaturedDetails opens the first featured card, and rowWithWatchIcon and watchIcon translate
 * between adapter positions and laid-out rows.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.LoginActivity;
import tallenix.material.template.dealer.app.activities.SearchResultsActivity;
import tallenix.material.template.dealer.app.activities.WatchListActivity;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.floatingactionbutton.FloatingActionButton;

public class WatchListTest extends AppTestBase {

    /** Details' watch button with a user: EditWatchList adds, the button turns to "remove" and the result tells the caller; again removes. */
    @Test
    public void detailsWatchButtonAddsAndRemoves() {
        // logIn returns the MainActivity started after login, so the featured card is opened with
        // that user logged in.
        DetailsActivity details = openFeaturedDetails(logIn(startMain(), "demo@example.com", "password1")).get();
        FloatingActionButton fab = details.findViewById(R.id.fab_watchlist);
        assertEquals(details.getString(R.string.addtowatchlist), fab.getTitle());

        fab.performClick();
        // The title change is the sign that the watch-list call has answered; the result code and
        // extras are checked only after it.
        waitFor(() -> details.getString(R.string.removefromwatchlist).equals(fab.getTitle()));
        // The result carries the listing id and its new watch state for the activity that opened
        // details.
        assertEquals(20, shadowOf(details).getResultCode());
        assertEquals(1001, shadowOf(details).getResultIntent().getIntExtra("nListingID", 0));
        assertTrue(shadowOf(details).getResultIntent().getBooleanExtra("bOnWatchList", false));

        fab.performClick();
        waitFor(() -> details.getString(R.string.addtowatchlist).equals(fab.getTitle()));
        // The default is true, so a missing extra fails here instead of passing as false.
        assertFalse(shadowOf(details).getResultIntent().getBooleanExtra("bOnWatchList", true));
    }

    /** Without a user the watch button asks to log in; the login goes back to the listing, which can then be watched. */
    @Test
    public void detailsWatchWithoutUserAsksToLogIn() {
        // The controller is kept so details can be paused and resumed after the login below.
        ActivityController<DetailsActivity> controller = openFeaturedDetails(startMain());
        DetailsActivity details = controller.get();
        FloatingActionButton fab = details.findViewById(R.id.fab_watchlist);
        fab.performClick();
        // The latest dialog is the login prompt just raised by the button; the cast assumes the
        // support AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.thisfeaturerequiresyoutologin), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler start LoginActivity before it is followed.
        idleFor(100);

        LoginActivity login = followStartedActivity(details, LoginActivity.class);
        type(login, "buyer@example.com", "password2");
        waitFor(login::isFinishing);
        // A login opened from details starts nothing when it finishes, unlike logIn from the main
        // screen, which goes on to a new MainActivity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // Runs onPause and onResume as coming back from login would; the progress-bar wait below
        // expects details to reload afterwards.
        controller.pause().resume();
        waitFor(() -> details.findViewById(R.id.content_pb).getVisibility() == View.GONE);
        fab.performClick();
        waitFor(() -> details.getString(R.string.removefromwatchlist).equals(fab.getTitle()));
        fab.performClick();
        waitFor(() -> details.getString(R.string.addtowatchlist).equals(fab.getTitle()));
    }

    /** A results row's watch icon: without a user it opens login for the list, whose result reloads it; then the icon toggles. */
    @Test
    public void resultsRowWatchIcon() {
        MainActivity main = startMain();
        Toolbar toolbar = main.findViewById(R.id.app_bar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        // The search action view must be expanded before the query is set; submitting it starts
        // SearchResultsActivity.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Peterbilt", true);
        // visible() attaches the window so the ListView lays out rows; without layout
        // getChildCount stays 0 and the waits below never end.
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        ListView list = results.findViewById(R.id.dynamic_list_view);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 1);
        int nRow = rowWithWatchIcon(list);
        // The Listing object is kept so the reload after login can be detected by identity.
        Listing before = (Listing) list.getItemAtPosition(nRow);

        watchIcon(list, nRow).performClick();
        Intent loginIntent = shadowOf(results).getNextStartedActivity();
        // This extra marks a login started from a result row; details' login does not set it.
        assertTrue(loginIntent.getBooleanExtra("onListView_Login", false));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        type(login, "buyer@example.com", "password2");
        waitFor(login::isFinishing);
        // Delivers login's result code to the results screen the way the system would after login
        // finishes, with no data intent.
        shadowOf(results).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        // The reload replaces the row's Listing object, so a different reference at the same
        // position means the list was refetched.
        waitFor(() -> list.getItemAtPosition(nRow) != before && list.getChildCount() > 1);

        Listing listing = (Listing) list.getItemAtPosition(nRow);
        assertNotSame(before, listing);
        // The reloaded row shows the logged-in buyer's own state, which starts unwatched.
        assertFalse(listing.isOnWatchList());
        watchIcon(list, nRow).performClick();
        // The icon click updates this same Listing object in place, so its flag is polled instead
        // of the row being re-read.
        waitFor(listing::isOnWatchList);
        watchIcon(list, nRow).performClick();
        waitFor(() -> !listing.isOnWatchList());
    }

    /** Drawer "Watch list" asks to log in without a user; with one it lists the watched listing, opens it and removes it. */
    @Test
    public void watchListScreenListsOpensAndRemoves() {
        MainActivity main = startMain();
        main.findViewById(R.id.watchlist).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.thisfeaturerequiresyoutologin), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // peek leaves any started intent queued; null means nothing starts until the dialog is
        // answered.
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        LoginActivity login = followStartedActivity(main, LoginActivity.class);
        type(login, "demo@example.com", "password1");
        waitFor(login::isFinishing);
        // Login from the main screen goes on to a fresh MainActivity; that instance carries the
        // logged-in user, so it is used from here on.
        MainActivity loggedIn = followStartedActivity(login, MainActivity.class);

        DetailsActivity details = openFeaturedDetails(loggedIn).get();
        FloatingActionButton fab = details.findViewById(R.id.fab_watchlist);
        fab.performClick();
        waitFor(() -> details.getString(R.string.removefromwatchlist).equals(fab.getTitle()));

        loggedIn.findViewById(R.id.watchlist).performClick();
        WatchListActivity watchList = followStartedActivity(loggedIn, WatchListActivity.class);
        ViewPager pager = watchList.findViewById(R.id.pager);
        View page = ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())).getView();
        ListView list = page.findViewById(R.id.dynamic_list_view);
        // Exactly one row: only listing 1001, watched just above, is on this user's list.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        assertEquals("Peterbilt 579", ((TextView) list.getChildAt(0).findViewById(R.id.make_model)).getText().toString());

        // Calls the list's item-click listener for position 0 as a tap would; the id argument is
        // 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(watchList).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), open.getComponent().getClassName());
        // The opened details receive the whole listing as a serializable extra.
        assertEquals(1001, ((Listing) open.getSerializableExtra("oListing")).ListingID);

        // Removing the only watched listing makes the page hide the list and show its empty
        // message.
        list.getChildAt(0).findViewById(R.id.listView_WatchListIcon).performClick();
        TextView empty = page.findViewById(R.id.watch_list_is_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("You are not watching any Trucks & Trailers listings.", empty.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Opens login from the main screen, types the credentials, waits until login finishes and
     * returns the MainActivity it starts.
     */
    private static MainActivity logIn(MainActivity main, String sUser, String sPassword) {
        main.findViewById(R.id.login).performClick();
        LoginActivity login = followStartedActivity(main, LoginActivity.class);
        type(login, sUser, sPassword);
        waitFor(login::isFinishing);
        return followStartedActivity(login, MainActivity.class);
    }

    /**
     * Fills both fields, then taps log in; callers wait for isFinishing to know the login call has
     * answered.
     */
    private static void type(LoginActivity login, String sUser, String sPassword) {
        ((EditText) login.findViewById(R.id.editTextUser)).setText(sUser);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(sPassword);
        login.findViewById(R.id.log_in).performClick();
    }

    /**
     * Taps the first laid-out featured card, builds DetailsActivity from the intent it starts and
     * waits until its progress bar is gone. The controller is returned so callers can also drive
     * its lifecycle.
     */
    private static ActivityController<DetailsActivity> openFeaturedDetails(MainActivity main) {
        featured(main).getChildAt(0).findViewById(R.id.card_view).performClick();
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> controller.get().findViewById(R.id.content_pb).getVisibility() == View.GONE);
        return controller;
    }

    /**
     * Scans only laid-out rows and returns the adapter position of the first one holding the icon.
     * With no such row it throws AssertionError, so the test fails with that message.
     */
    private static int rowWithWatchIcon(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.listView_WatchListIcon) != null)
                return list.getFirstVisiblePosition() + i;
        throw new AssertionError("no row with a watch icon");
    }

    private static View watchIcon(ListView list, int nPosition) {
        // Turns the adapter position back into a child index; a row scrolled out of view has no
        // child, and the findViewById call then throws.
        View icon = list.getChildAt(nPosition - list.getFirstVisiblePosition()).findViewById(R.id.listView_WatchListIcon);
        assertNotNull(icon);
        return icon;
    }
}
