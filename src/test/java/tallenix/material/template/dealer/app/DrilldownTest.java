/*
 * Walks the drill-down browser from the main screen through an industry and the dealer landing
 * page into a category, then to manufacturers, models and listings. At each step it checks the
 * action bar, the tab pager and the bread-crumb text, which texts renders as "[item] " per entry.
 * openDrilldown keeps the activity controller in a field so that a test can recreate the activity.
 * back() presses back, idles and finishes pending async tasks, so that each step's loading has
 * ended before the next assertion. After each test the stored current industry and list view size
 * are set back to the dealer industry and MEDIUM.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tallenix.material.template.dealer.app.activities.DealerLandingActivity;
import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.DrilldownActivity;
import tallenix.material.template.dealer.app.adapters.SmallAdapter;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.utils.Utils;

public class DrilldownTest extends AppTestBase {

    /**
     * Set by openDrilldown and read by the recreate test, so it holds an activity only after
     * openDrilldown has run.
     */
    private ActivityController<DrilldownActivity> controller;

    @After
    public void restoreIndustryAndListSize() {
        // Resetting both stored settings keeps one test's industry or list size from carrying into
        // the next test.
        Utils.SetCurrentIndustry(mContext, mContext.getString(R.string.dealer_industry));
        Utils.SetListViewSize(mContext, ListViewSize.MEDIUM);
    }

    /** A category with subcategories drills down to manufacturers, models and listings; back walks up the bread crumb. */
    @Test
    public void categoryDrillsDownToListingDetailsAndBackUp() {
        DrilldownActivity drill = openDrilldown(startMain(true), "Construction", "Excavators");
        assertEquals("Excavators", drill.getSupportActionBar().getTitle());
        // The drill-down opens on tab 1, the general listings tab, rather than on the featured tab
        // 0.
        assertEquals(1, ((ViewPager) drill.findViewById(R.id.pager)).getCurrentItem());
        // The trail entry, the "Subcategory" header and the single subcategory row show as
        // bracketed texts in screen order.
        assertEquals("[Excavators] [Subcategory] [Crawler Excavators] ", texts(general(drill)));

        clickRow(drill, R.id.categories_list, "Crawler Excavators");
        clickRow(drill, R.id.manufacturers_list, "Caterpillar");
        // The models load asynchronously; the count of the 336 row is matched only by its prefix.
        waitFor(() -> texts(list(drill, R.id.models_list)).startsWith("[Show All] [320 (1)] [336 ("));
        clickRow(drill, R.id.models_list, "336 (");
        waitFor(() -> texts(list(drill, R.id.dynamic_list_view)).contains("[Caterpillar 336]"));
        assertEquals("1 Listings", drill.getSupportActionBar().getSubtitle());
        // The navigation holder gains one crumb per step: category, subcategory, manufacturer and
        // model.
        assertEquals("[Excavators] [Crawler Excavators] [Caterpillar] [336] ", texts(general(drill).findViewById(R.id.navigation_holder)));
        clickRow(drill, R.id.dynamic_list_view, "Caterpillar 336");
        assertEquals(1201, ((Listing) followStartedActivity(drill, DetailsActivity.class).getIntent().getSerializableExtra("oListing")).ListingID);

        // Each back removes one step. The first two backs return to the models and the
        // manufacturers, the third returns to the subcategory list, the fourth returns to the
        // category list, and the fifth finishes the activity.
        back(drill);
        assertTrue(texts(general(drill)).contains("[Model] [Show All] [320 (1)] [336 ("));
        back(drill);
        back(drill);
        assertEquals("[Excavators] [Subcategory] [Crawler Excavators] ", texts(general(drill)));
        back(drill);
        assertTrue(texts(general(drill)).startsWith("[Category] [Excavators] [Wheel Loaders]"));
        back(drill);
        assertTrue(drill.isFinishing());
    }

    /** A model group row lists the group's models, and does so again when it is tapped after going back. */
    @Test
    public void modelGroupRowListsTheGroupEachTime() {
        DrilldownActivity drill = openDrilldown(startMain(true), "Construction", "Wheel Loaders");
        clickRow(drill, R.id.manufacturers_list, "John Deere");
        for (int i = 0; i < 2; i++) {
            // The subtitle is cleared before each round so that the wait cannot pass on the
            // previous round's "2 Listings".
            drill.getSupportActionBar().setSubtitle(null);
            clickRow(drill, R.id.models_list, "644 Series (");
            waitFor(() -> "2 Listings".equals(String.valueOf(drill.getSupportActionBar().getSubtitle())));
            assertEquals("[Wheel Loaders] [John Deere] [644 Series] ", texts(general(drill).findViewById(R.id.navigation_holder)));
            // Going back before the second round checks that the same group row lists its models
            // again.
            back(drill);
        }
    }

    /** Recreated (e.g. turned) deep in the drill-down, the trail starts afresh and the back stack holds only its steps. */
    @Test
    public void recreatedDrillDownStartsAfreshWithMatchingBackStack() {
        openDrilldown(startMain(true), "Construction", "Excavators");
        clickRow(controller.get(), R.id.categories_list, "Crawler Excavators");
        // recreate returns the controller; the activity taken from it is the new instance, not the
        // one the test clicked in.
        DrilldownActivity drill = controller.recreate().get();
        // Idling and finishing tasks let the recreated trail and its loads settle before the texts
        // are read.
        idleFor(1000);
        finishAsyncTasks();
        assertEquals("[Excavators] [Subcategory] [Crawler Excavators] ", texts(general(drill)));
        ViewPager pager = drill.findViewById(R.id.pager);
        // instantiateItem gives the fragment the pager already holds for tab 1, whose child back
        // stack is then counted.
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        // Each crumb in the navigation holder must match one child back stack entry, so after
        // recreation back undoes exactly the visible steps.
        assertEquals(((ViewGroup) general(drill).findViewById(R.id.navigation_holder)).getChildCount(), tab.getChildFragmentManager().getBackStackEntryCount());
    }

    /** Ads that arrive after the user went back from the models screen are dropped. */
    @Test
    public void adsArrivingAfterLeavingModelsAreDropped() {
        DrilldownActivity drill = openDrilldown(startMain(true), "Construction", "Excavators");
        clickRow(drill, R.id.categories_list, "Crawler Excavators");
        List<Runnable> held = new ArrayList<>();
        // From here on, async tasks are collected into held instead of running, so the
        // manufacturer tap's loads stay pending until the test releases them.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        clickRow(drill, R.id.manufacturers_list, "Caterpillar");
        drill.onBackPressed();
        idleFor(1000);
        // The held tasks run only after back has left the models screen, so their results arrive
        // too late for it.
        held.forEach(Runnable::run);
        finishAsyncTasks();
        // The trail still shows the manufacturer list, so the late results did not change the
        // screen the user went back to.
        assertEquals("[Excavators] [Crawler Excavators] [Manufacturer] [Caterpillar (2)] ", texts(general(drill)));
    }

    /** A trailer category without subcategories goes from manufacturer straight to the listings (no model step). */
    @Test
    public void trailerCategoryGoesFromManufacturerStraightToListings() {
        MainActivity main = startMain(true);
        // Tapping the trailers entry switches the main screen's first tab to trailer categories,
        // which is polled for.
        main.findViewById(R.id.trailers).performClick();
        waitFor(() -> texts(tab(main, 0).findViewById(R.id.llDrilldownContainer)).contains("[Flatbed Trailers]"));
        row(tab(main, 0).findViewById(R.id.llDrilldownContainer), "Flatbed Trailers").performClick();
        DrilldownActivity drill = followStartedActivity(main, DrilldownActivity.class);

        // The manufacturer row is matched by prefix; the trail then goes straight from category to
        // manufacturer and on to the listings.
        clickRow(drill, R.id.manufacturers_list, "Utility (");
        assertEquals("[Flatbed Trailers] [Utility] ", texts(general(drill).findViewById(R.id.navigation_holder)));
        waitFor(() -> texts(list(drill, R.id.dynamic_list_view)).contains("[Utility 4000AE]"));
    }

    /** The featured tab lists the dealer's featured listings in the list size chosen in the overflow; a row opens details. */
    @Test
    public void featuredTabListsFeaturedListingsInChosenSize() {
        MainActivity main = startMain(true);
        // Choosing the list entry in the overflow sets the list size that the featured tab's
        // adapter later follows.
        shadowOf(main).clickMenuItem(R.id.list);
        waitFor(() -> texts(tab(main, 0).findViewById(R.id.llDrilldownContainer)).contains("[Day Cab Trucks]"));
        row(tab(main, 0).findViewById(R.id.llDrilldownContainer), "Day Cab Trucks").performClick();
        DrilldownActivity drill = followStartedActivity(main, DrilldownActivity.class);
        ((ViewPager) drill.findViewById(R.id.pager)).setCurrentItem(0, false);
        ListView featured = tab(drill, 0).findViewById(R.id.dynamic_list_view);
        // The list waits until it is visible and has an adapter; the following idle lets its rows
        // fill.
        waitFor(() -> featured.getVisibility() == View.VISIBLE && featured.getAdapter() != null);
        idleFor(1000);
        // The adapter class shows which list size the featured tab used.
        assertTrue(featured.getAdapter() instanceof SmallAdapter);
        clickRow(featured, "Peterbilt 579");
        assertEquals(1001, ((Listing) followStartedActivity(drill, DetailsActivity.class).getIntent().getSerializableExtra("oListing")).ListingID);
    }

    /** With no featured listings for the industry the featured tab offers the general listings tab. */
    @Test
    public void featuredTabWithoutListingsGoesToGeneralTab() {
        DrilldownActivity drill = openDrilldown(startMain(true), "Aircraft", "Turboprop Aircraft");
        ViewPager pager = drill.findViewById(R.id.pager);
        pager.setCurrentItem(0, false);
        // With no featured listings for the industry, the tab shows its empty view, whose button
        // moves the pager to tab 1.
        waitFor(() -> tab(drill, 0).findViewById(R.id.no_featured_listings).getVisibility() == View.VISIBLE);
        tab(drill, 0).findViewById(R.id.gotogeneral).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    /** A manufacturer list that fails to load shows an error; retry loads it once the service answers. */
    @Test
    public void failedManufacturerLoadOffersRetry() {
        DrilldownActivity drill = openDrilldown(startMain(true), "Construction", "Excavators");
        // Port 1 on the loopback address has nothing listening, so the manufacturer load fails and
        // shows an error dialog.
        Utils.SetLocalIP(mContext, "127.0.0.1:1");
        clickRow(drill, R.id.categories_list, "Crawler Excavators");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();

        // The address is set back to the test server's port before retrying, so the retry can
        // succeed.
        Utils.SetLocalIP(mContext, "127.0.0.1:" + api.getPort());
        ((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button retries the load, and the manufacturer list then fills.
        waitFor(() -> texts(list(drill, R.id.manufacturers_list)).contains("[Caterpillar ("));
    }

    private DrilldownActivity openDrilldown(MainActivity main, String sIndustry, String sCategory) {
        // Clicking an industry row on the main screen opens the dealer landing page, whose first
        // tab is polled until the category row appears.
        row(tab(main, 0).findViewById(R.id.llDrilldownContainer), sIndustry).performClick();
        DealerLandingActivity landing = followStartedActivity(main, DealerLandingActivity.class);
        waitFor(() -> texts(tab(landing, 0).findViewById(R.id.llDrilldownContainer)).contains("[" + sCategory + "]"));
        row(tab(landing, 0).findViewById(R.id.llDrilldownContainer), sCategory).performClick();
        // The drill-down is built from the landing page's started intent through a controller,
        // which is kept in the field for recreation.
        controller = Robolectric.buildActivity(DrilldownActivity.class, shadowOf(landing).getNextStartedActivity()).setup();
        DrilldownActivity drill = controller.get();
        // Once the featured progress bar is gone the first load has ended; the idle lets the other
        // tab settle as well.
        waitFor(() -> tab(drill, 0).findViewById(R.id.pb_featured).getVisibility() == View.GONE);
        idleFor(1000);
        return drill;
    }

    private static void back(DrilldownActivity drill) {
        // onBackPressed is called directly; idling and finishing tasks make the previous step's
        // reload complete before callers assert.
        drill.onBackPressed();
        idleFor(1000);
        finishAsyncTasks();
    }
}
