/*
 * Drives the attachment search screen end to end against the replacement API. Each test opens it
 * from the main screen's drawer row, fills the form through its pickers, then checks the results
 * list, the action bar subtitle and the screens it starts. Industry is chosen from a plain
 * AlertDialog list, and the other fields from the CustomAsyncTaskDialog that pick() reads, so the
 * private helpers cover both kinds of picker. Every click is followed by looper idling or waitFor,
 * because the app's lookups run on real AsyncTask threads.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tallenix.material.template.dealer.app.activities.AttachmentSearchActivity;
import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.LoginActivity;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.utils.Utils;

public class AttachmentSearchTest extends AppTestBase {

    /** The drawer's attachments row, then industry, category and fits-to picks, finds the bucket and opens its details. */
    @Test
    public void searchFromDrawerFindsAttachmentAndOpensDetails() {
        AttachmentSearchActivity search = openFromDrawer();

        // Industry is picked first, because a later industry change clears the category, as the
        // third test shows.
        pickIndustry(search, "Construction");
        search.findViewById(R.id.attachment_category).performClick();
        pick(search, "Buckets");
        search.findViewById(R.id.fitsto_category).performClick();
        pick(search, "Crawler Excavators");
        search.findViewById(R.id.fitsto_manufacturer).performClick();
        pick(search, "Caterpillar");
        // Together the picks must narrow the results to a single listing, 1601, and the subtitle
        // counts the rows shown.
        search.findViewById(R.id.btnsearch).performClick();

        ListView list = results(search);
        assertEquals("1 Listings", search.getSupportActionBar().getSubtitle().toString());
        Listing row = (Listing) list.getAdapter().getItem(0);
        assertEquals(1601, row.ListingID);
        // The row view handed to performItemClick is built fresh by the adapter rather than taken
        // from the list's children.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DetailsActivity details = followStartedActivity(search, DetailsActivity.class);
        // The text check reads the whole window, so it waits until content_wrapper is visible
        // before reading.
        waitFor(() -> details.findViewById(R.id.content_wrapper).getVisibility() == View.VISIBLE);
        assertTrue(texts(details.getWindow().getDecorView()).contains("Werk-Brau 36 in Digging Bucket"));
    }

    /** A keyword nothing matches shows the empty list; back returns to the form with the keyword kept. */
    @Test
    public void keywordWithoutMatchShowsNoResultsAndKeepsForm() {
        AttachmentSearchActivity search = openFromDrawer();
        ((EditText) search.findViewById(R.id.keyword)).setText("zamboni");
        search.findViewById(R.id.btnsearch).performClick();

        // An empty result has no rows, so results() would time out; the test waits for the empty
        // view instead.
        waitFor(() -> search.findViewById(R.id.empty) != null && search.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("0 Listings", search.getSupportActionBar().getSubtitle().toString());
        // The same activity stays open. One second of looper time lets the return to the form
        // finish before the subtitle and keyword are read.
        search.onBackPressed();
        idleFor(1000);
        assertNull(search.getSupportActionBar().getSubtitle());
        assertEquals("zamboni", ((EditText) search.findViewById(R.id.keyword)).getText().toString());
    }

    /** Fits-to lists need a fits-to category first; another industry clears what was picked. */
    @Test
    public void fitsToNeedsCategoryAndIndustryChangeClearsPicks() {
        AttachmentSearchActivity search = openFromDrawer();
        // No fits-to category is picked yet, so the model field must refuse with a toast and open
        // no dialog. The 100 ms of looper time lets the toast show.
        search.findViewById(R.id.fitsto_model).performClick();
        idleFor(100);
        assertEquals(search.getString(R.string.equipmentcategorymustbechosen), ShadowToast.getTextOfLatestToast());
        assertNull(search.getSupportFragmentManager().findFragmentByTag("CustomAsyncTaskDialog"));

        search.findViewById(R.id.attachment_category).performClick();
        pick(search, "Fifth Wheels");
        assertEquals("Fifth Wheels", text(search, R.id.attachment_category));
        // Switching the industry to Farm must reset the category text to empty.
        pickIndustry(search, "Farm");
        assertEquals("Farm", text(search, R.id.attachment_industry));
        assertEquals("", text(search, R.id.attachment_category));
    }

    /** A row's watch icon asks a visitor to log in; after logging in it puts the attachment on the watch list. */
    @Test
    public void watchIconNeedsLoginThenWatchesAttachment() {
        // The size is set before the screen opens, so the result rows are inflated with it;
        // watchIcon() expects listView_WatchListIcon in them.
        Utils.SetListViewSize(mContext, ListViewSize.MEDIUM);
        AttachmentSearchActivity search = openFromDrawer();
        search.findViewById(R.id.btnsearch).performClick();
        ListView list = results(search);
        idleFor(500);

        // As a visitor, tapping the icon must start LoginActivity flagged with onListView_Login
        // rather than change the watch list.
        watchIcon(list).performClick();
        Intent login = shadowOf(search).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("onListView_Login", false));
        // Robolectric records started activities but does not launch them, so the login screen is
        // built by hand from the captured intent, and its finishing marks a completed login.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.editTextUser)).setText("demo@example.com");
        ((EditText) loginActivity.findViewById(R.id.editTextPassword)).setText("password1");
        loginActivity.findViewById(R.id.log_in).performClick();
        waitFor(loginActivity::isFinishing);

        // The row's Listing is held before the second tap so the wait can poll that same object's
        // isOnWatchList.
        Listing row = (Listing) list.getAdapter().getItem(0);
        watchIcon(list).performClick();
        waitFor(row::isOnWatchList);
        idleFor(500);
        // After the watch request, the row's icon must be drawn from watchlist_added.
        assertEquals(R.drawable.watchlist_added, shadowOf(watchIcon(list).getDrawable()).getCreatedFromResId());
    }

    private static AttachmentSearchActivity openFromDrawer() {
        MainActivity main = startMain();
        main.findViewById(R.id.attachments).performClick();
        return followStartedActivity(main, AttachmentSearchActivity.class);
    }

    private static ImageView watchIcon(ListView list) {
        // getChildAt counts only laid-out children, headers included. Skipping
        // getHeaderViewsCount() therefore gives the first listing row while the list is scrolled
        // to the top.
        return list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.listView_WatchListIcon);
    }

    private static void pickIndustry(AttachmentSearchActivity search, String sIndustry) {
        search.findViewById(R.id.attachment_industry).performClick();
        // The industry picker is an AlertDialog, not a CustomAsyncTaskDialog, so pick() cannot be
        // used; its list is read from the latest dialog shown.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every matching item is clicked, and none if sIndustry is absent. The 300 ms of looper
        // time then lets the choice apply.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(sIndustry))
                list.performItemClick(null, i, i);
        idleFor(300);
    }

    private static String text(AttachmentSearchActivity search, int nID) {
        return ((TextView) search.findViewById(nID)).getText().toString();
    }
}
