/*
 * Robolectric tests for the dealer inventory screens: the category list, one category's listings
 * with a text filter, the listing edit screen, photo deletion and photo upload. openInventory
 * signs a user in through JSONRequests and UserUtils and follows MainActivity's Nav.INVENTORY
 * action; openCategory, openListing and openPhoto each go one screen deeper. The test passes
 * results back by hand, feeding each child's result code to its parent through receiveResult.
 * Photo changes are checked against the service's own listing details through pictures(). Failures
 * are forced by pointing Utils.SetLocalIP at port 1, and the address is set back to api's port
 * before the next service call.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tallenix.material.template.dealer.app.activities.InventoryCategoryListActivity;
import tallenix.material.template.dealer.app.activities.InventoryEditActivity;
import tallenix.material.template.dealer.app.activities.InventoryPhotoActivity;
import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.classes.InventoryListing;
import tallenix.material.template.dealer.app.classes.User;
import tallenix.material.template.dealer.app.enums.EventType;
import tallenix.material.template.dealer.app.enums.Industry;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.enums.Nav;
import tallenix.material.template.dealer.app.fragments.InventoryListFragment;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

public class InventoryTest extends AppTestBase {

    /** The dealer's categories, one category's listings narrowed by the filter, and the chosen listing to edit. */
    @Test
    public void inventoryListsCategoriesFiltersListingsAndOpensEditableListing() {
        InventoryCategoryListActivity inventory = openInventory("demo@example.com", "password1");
        ListView categories = inventory.findViewById(R.id.categories_list);
        assertEquals("Conventional Trucks w/ Sleeper", ((Category) categories.getAdapter().getItem(0)).CategoryName);

        ListView listings = openCategory(inventory, 0);
        // Counts only the listings; the filter row is a list header outside the wrapped adapter.
        assertEquals(4, shownListings(listings));
        // Child 0 of the list is the filter EditText header.
        EditText filter = (EditText) listings.getChildAt(0);
        filter.setText("kenworth");
        // Filtering does not happen at once, so the test polls until a single listing remains.
        waitFor(() -> shownListings(listings) == 1);

        InventoryEditActivity edit = openListing(inventory, listings);
        assertEquals("Kenworth T680", edit.getSupportActionBar().getTitle());
        assertEquals("Stock number: S-1002", ((TextView) edit.findViewById(R.id.stocknumber)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnEditListing).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnAddPhoto).getVisibility());
    }

    /** A user outside the dealer has no inventory to manage. */
    @Test
    public void userOutsideTheDealerSeesNoInventory() {
        // No wait for categories: this user's list never fills, so waiting for a non-empty adapter
        // would time out.
        InventoryCategoryListActivity inventory = openInventory("buyer@example.com", "password2", false);
        TextView empty = inventory.findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(mContext.getString(R.string.noresults), empty.getText().toString());
    }

    /** Deleting the shown photo takes it off the listing; the edit screen drops it and the filtered list shows the next photo. */
    @Test
    public void photoScreenDeletesThePhoto() {
        InventoryCategoryListActivity inventory = openInventory("demo@example.com", "password1");
        ListView listings = openCategory(inventory, 0);
        ((EditText) listings.getChildAt(0)).setText("579");
        waitFor(() -> shownListings(listings) == 1);
        InventoryEditActivity edit = openListing(inventory, listings);
        // Photo URLs of listing 1001 in service order, read before the delete for later
        // comparison.
        ArrayList<String> before = pictures(edit, 1001);

        InventoryPhotoActivity photo = openPhoto(edit);
        shadowOf(photo).clickMenuItem(R.id.delete_photo);
        waitFor(photo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        // Delivers the photo screen's RESULT_OK to the edit screen as the answer to the request
        // that started it.
        shadowOf(edit).receiveResult(photo.getIntent(), Activity.RESULT_OK, null);

        assertEquals(View.GONE, edit.findViewById(R.id.listing_picture).getVisibility());
        ArrayList<String> after = pictures(edit, 1001);
        // After equals before without its first entry, so the deleted photo was the first one.
        assertEquals(before.subList(1, before.size()), after);

        // Hands inventory whatever result code the edit screen set, so the list refresh depends on
        // what edit reported.
        shadowOf(inventory).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        // Item 1 is the first listing under the filter header; its thumbnail must now come from
        // the listing's second photo.
        waitFor(() -> { idleFor(100); return listings.getVisibility() == View.VISIBLE && shownListings(listings) == 1
                && ((InventoryListing) listings.getAdapter().getItem(1)).sThumbnail.contains("/p1001b_"); });
    }

    /** A delete the server cannot confirm keeps the photo and tells the user. */
    @Test
    public void failedDeleteKeepsPhotoAndSaysSo() {
        InventoryCategoryListActivity inventory = openInventory("demo@example.com", "password1");
        InventoryEditActivity edit = openListing(inventory, openCategory(inventory, 0));
        ArrayList<String> before = pictures(edit, 1001);
        InventoryPhotoActivity photo = openPhoto(edit);
        // The address is broken only after the photo screen is open, so only the delete request
        // fails.
        Utils.SetLocalIP(mContext, "127.0.0.1:1");

        shadowOf(photo).clickMenuItem(R.id.delete_photo);
        waitFor(photo::isFinishing);
        assertEquals(mContext.getString(R.string.somethingwentwrong), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());
        // Restored before pictures() so the check itself reaches the service; the stored photos
        // must be unchanged.
        Utils.SetLocalIP(mContext, "127.0.0.1:" + api.getPort());
        assertEquals(before, pictures(edit, 1001));
    }

    /** A picked photo goes up in chunks under one upload key and is linked to the listing; a failed link offers a retry. */
    @Test
    public void addedPhotoIsUploadedInChunksAndLinkedAfterRetry() throws Exception {
        InventoryCategoryListActivity inventory = openInventory("demo@example.com", "password1");
        ListView listings = openCategory(inventory, 0);
        ((EditText) listings.getChildAt(0)).setText("T680");
        waitFor(() -> shownListings(listings) == 1);
        InventoryEditActivity edit = openListing(inventory, listings);
        int nBefore = pictures(edit, 1002).size();

        // 450 KiB of random bytes from a fixed seed, so every run uploads the same content.
        File picked = new File(edit.getCacheDir(), "picked.bin");
        byte[] data = new byte[1024 * 450];
        new Random(7).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(data);
        }
        // One-element array so the anonymous receiver can increment a counter the test method
        // reads.
        int[] uploads = new int[1];
        // Counts PHOTO_UPLOADED local broadcasts: the test waits for one after the failed attempt
        // and a second after the retry.
        LocalBroadcastManager.getInstance(edit).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                uploads[0]++;
            }
        }, new IntentFilter("PHOTO_UPLOADED"));

        // The address is broken before the photo is picked, so the first upload attempt fails.
        Utils.SetLocalIP(mContext, "127.0.0.1:1");
        edit.findViewById(R.id.btnAddPhoto).performClick();
        // The picker is wrapped in a chooser whose EXTRA_INTENT holds the ACTION_GET_CONTENT
        // request.
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Returns the written file as the picked content.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> uploads[0] == 1);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error uploading photo", shadowOf(error).getTitle().toString());
        // Restored before the retry so the second attempt reaches the service; the failed attempt
        // added no photo.
        Utils.SetLocalIP(mContext, "127.0.0.1:" + api.getPort());
        assertEquals(nBefore, pictures(edit, 1002).size());

        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> uploads[0] == 2);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The latest alert is still the error dialog, so the successful retry showed no new alert.
        assertEquals(error, ShadowAlertDialog.getLatestAlertDialog());
        ArrayList<String> after = pictures(edit, 1002);
        assertEquals(nBefore + 1, after.size());
        // The newest picture downloads byte for byte as the uploaded data, so the chunks arrived
        // complete and in order.
        assertArrayEquals(data, read(after.get(after.size() - 1)));
    }

    private InventoryCategoryListActivity openInventory(String sEmail, String sPassword) {
        return openInventory(sEmail, sPassword, true);
    }

    /** Signs the user in as the login screen stores it, then follows the Nav.INVENTORY action of MainActivity. */
    private InventoryCategoryListActivity openInventory(String sEmail, String sPassword, boolean bWaitForCategories) {
        MainActivity main = startMain();
        // Authenticates against the default industry's formal title and stores the returned user
        // the way the login screen does.
        User oUser = new JSONRequests(main).authenticateUser(sEmail, sPassword, Utils.getDefaultIndustry(main).sFormalTitle).oUser;
        UserUtils.SetUser(main, oUser);

        main.NavAction(Nav.INVENTORY);
        InventoryCategoryListActivity inventory = followStartedActivity(main, InventoryCategoryListActivity.class);
        ListView categories = inventory.findViewById(R.id.categories_list);
        if (bWaitForCategories)
            waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
        return inventory;
    }

    private static ListView openCategory(InventoryCategoryListActivity inventory, int nPosition) {
        ListView categories = inventory.findViewById(R.id.categories_list);
        // Uses the child at nPosition as the clicked view, so that row must already be laid out.
        categories.performItemClick(categories.getChildAt(nPosition), nPosition, nPosition);
        idleFor(1000);
        // The listings live in InventoryListFragment, looked up by its TAG once the click has been
        // processed.
        InventoryListFragment fragment = (InventoryListFragment) inventory.getSupportFragmentManager().findFragmentByTag(InventoryListFragment.TAG);
        ListView listings = fragment.getListView();
        // Keeps idling because the list becomes visible only after its listings load.
        waitFor(() -> { idleFor(100); return listings.getVisibility() == View.VISIBLE && shownListings(listings) > 0; });
        return listings;
    }

    private static int shownListings(ListView listings) {
        // The adapter is a HeaderViewListAdapter because of the filter header; before loading
        // there is no adapter and the count is 0.
        return listings.getAdapter() == null ? 0 : ((HeaderViewListAdapter) listings.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Taps the first listing shown (below the filter row). */
    private static InventoryEditActivity openListing(InventoryCategoryListActivity inventory, ListView listings) {
        listings.performItemClick(listings.getChildAt(1), 1, 1);
        return followStartedActivity(inventory, InventoryEditActivity.class);
    }

    private static InventoryPhotoActivity openPhoto(InventoryEditActivity edit) {
        edit.findViewById(R.id.listing_picture).performClick();
        return followStartedActivity(edit, InventoryPhotoActivity.class);
    }

    /** The listing's pictures as its details give them. */
    private static ArrayList<String> pictures(Activity activity, int nListingID) {
        // Reads the details directly from the service rather than from any screen, with fixed
        // truck, for-sale and USD arguments.
        return new JSONRequests(activity).getListing(Industry.TRUCK.sFormalTitle, ListingType.LISTING, EventType.FORSALE, nListingID,
                "", "USD", "", "", "400", "300", "").oDetail.Pictures;
    }

    private static byte[] read(String sURL) throws Exception {
        try (InputStream in = new URL(sURL).openStream()) {
            return in.readAllBytes();
        }
    }
}
