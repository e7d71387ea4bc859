/*
 * Robolectric tests for MainActivity's tabbed landing page and for DealerLandingActivity, the
 * landing page of one industry. The tests read tabs through tab(), find link rows by label through
 * row(), and compare subtree text through texts(), which the expected strings show as each text
 * bracketed and followed by a space. Together they cover featured cards, landing links, drawer
 * industry switching, the overflow list sizes, refresh, and a retry after featured loads fail. The
 * industry and list size are stored through Utils, so the @After method sets them back after each
 * test.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tallenix.material.template.dealer.app.activities.DealerLandingActivity;
import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.DrilldownActivity;
import tallenix.material.template.dealer.app.activities.SearchActivity;
import tallenix.material.template.dealer.app.activities.WebViewActivity;
import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.utils.Utils;

public class LandingPageTest extends AppTestBase {

    @After
    public void restoreIndustryAndListSize() {
        // Puts back the dealer_industry resource and the MEDIUM size, because tests change both
        // through the drawer and the overflow menu.
        Utils.SetCurrentIndustry(mContext, mContext.getString(R.string.dealer_industry));
        Utils.SetListViewSize(mContext, ListViewSize.MEDIUM);
    }

    /** One tab per supported event type, each with the dealer's featured carousel and links; a card opens details. */
    @Test
    public void landingPageShowsTabsFeaturedCarouselAndLinks() {
        MainActivity main = startMain(true);
        ViewPager pager = main.findViewById(R.id.pager);
        // One tab per event type; index 2 is "For Lease".
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("For Lease", pager.getAdapter().getPageTitle(2).toString());
        View forSale = tab(main, 0);
        assertTrue(texts(forSale).contains("[Peterbilt 579]"));
        assertEquals("[About Us] [Aircraft] [Construction] [Truck] [Trailer] [Farm] [Attachments Search] [Charter Search] [Search] ", texts(forSale.findViewById(R.id.llDrilldownContainer)));
        // Waits for the top ad wrapper to become hidden.
        waitFor(() -> forSale.findViewById(R.id.topAdWrapper).getVisibility() == View.GONE);

        forSale.findViewById(R.id.card_view).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The card passes listing 1001 to details as the serializable "oListing" extra.
        assertEquals(1001, ((Listing) details.getSerializableExtra("oListing")).ListingID);
    }

    /** A drawer industry row, even from the last tab, sets the subtitle and reloads every tab for that industry. */
    @Test
    public void drawerIndustryRowReloadsEveryTab() {
        MainActivity main = startMain(true);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
        idleFor(500);

        main.findViewById(R.id.trailers).performClick();
        assertEquals("Trailer Listings", main.getSupportActionBar().getSubtitle());
        waitFor(() -> texts(tab(main, 0)).contains("[Utility 4000AE]") && texts(tab(main, 1)).contains("[Flatbed Trailers]"));
        // The third tab's earlier "[Search]" row disappears once it reloads for trailers.
        waitFor(() -> !texts(tab(main, 2)).contains("[Search]"));
    }

    /** The overflow's list sizes are stored and checked and reload every tab; refresh reloads only the current tab. */
    @Test
    public void overflowListSizeReloadsTabsAndRefreshReloadsCurrentTab() {
        MainActivity main = startMain(true);
        // Refresh acts on the current tab, tab 0; tab 1 still shows "[Search]", so it was not
        // reloaded.
        shadowOf(main).clickMenuItem(R.id.refresh);
        waitFor(() -> texts(tab(main, 0).findViewById(R.id.llDrilldownContainer)).startsWith("[Conventional Trucks w/ Sleeper] [Day Cab Trucks] [Dump Trucks]"));
        assertTrue(texts(tab(main, 1)).contains("[Search]"));

        // The "list" item stores ListViewSize.SMALL and reloads the tabs.
        shadowOf(main).clickMenuItem(R.id.list);
        assertEquals(ListViewSize.SMALL, Utils.GetCurrentListViewSize(main));
        waitFor(() -> texts(tab(main, 1).findViewById(R.id.llDrilldownContainer)).startsWith("[Day Cab Trucks]"));
        // Rebuilds the menu so the checked state comes from the stored size.
        main.invalidateOptionsMenu();
        idleFor(100);
        assertTrue(((Toolbar) main.findViewById(R.id.app_bar)).getMenu().findItem(R.id.list).isChecked());
    }

    /** Landing links: an additional link opens the web view, "Search" the search screen, an industry its landing page. */
    @Test
    public void landingLinksOpenWebViewSearchAndIndustryLanding() {
        MainActivity main = startMain(true);
        View links = tab(main, 0).findViewById(R.id.llDrilldownContainer);
        row(links, "About Us").performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The additional link passes its URL and label to WebViewActivity as "sURL" and "sTitle".
        assertEquals("https://www.example.com/about-us", web.getStringExtra("sURL"));
        assertEquals("About Us", web.getStringExtra("sTitle"));
        row(links, "Search").performClick();
        followStartedActivity(main, SearchActivity.class);

        row(links, "Construction").performClick();
        DealerLandingActivity landing = followStartedActivity(main, DealerLandingActivity.class);
        assertEquals("Construction Listings", landing.getSupportActionBar().getSubtitle());
        View categories = tab(landing, 0).findViewById(R.id.llDrilldownContainer);
        waitFor(() -> texts(tab(landing, 0)).contains("[Caterpillar 336]") && texts(categories).startsWith("[Excavators] [Wheel Loaders]"));
        row(categories, "Wheel Loaders").performClick();
        Intent drill = shadowOf(landing).getNextStartedActivity();
        assertEquals(DrilldownActivity.class.getName(), drill.getComponent().getClassName());
        // Category 402 and the event type "ForSale" go to the drilldown screen as extras.
        assertEquals(402, ((Category) drill.getSerializableExtra("oDrilldownObject")).getID());
        assertEquals("ForSale", drill.getStringExtra("sFeaturedEventType"));
    }

    /** The industry landing page's overflow stores the list size and reloads its tabs from any tab. */
    @Test
    public void industryLandingOverflowWorksFromLastTab() {
        MainActivity main = startMain(true);
        row(tab(main, 0).findViewById(R.id.llDrilldownContainer), "Farm").performClick();
        DealerLandingActivity landing = followStartedActivity(main, DealerLandingActivity.class);
        waitFor(() -> texts(tab(landing, 0)).contains("[Combines] [Tractors]"));
        ((ViewPager) landing.findViewById(R.id.pager)).setCurrentItem(2, false);
        idleFor(500);

        // The "cards" item stores LARGE, which hides the featured pager on tab 0.
        shadowOf(landing).clickMenuItem(R.id.cards);
        assertEquals(ListViewSize.LARGE, Utils.GetCurrentListViewSize(landing));
        assertEquals(View.GONE, tab(landing, 0).findViewById(R.id.featuredpager).getVisibility());
        waitFor(() -> texts(tab(landing, 0)).contains("[John Deere 6155R]") && texts(tab(landing, 0)).contains("[Combines] [Tractors]"));
    }

    /** Featured listings that fail to load show an error per tab; retry loads the carousel once the service answers. */
    @Test
    public void failedFeaturedLoadOffersRetry() {
        // Breaks the address before the main screen starts, so the featured load of each of the
        // three tabs fails with its own error dialog.
        Utils.SetLocalIP(mContext, "127.0.0.1:1");
        MainActivity main = startMain();
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 3);
        assertFalse(texts(tab(main, 0)).contains("[Peterbilt 579]"));

        Utils.SetLocalIP(mContext, "127.0.0.1:" + api.getPort());
        // Restores the address first, then presses every dialog's positive button to retry.
        for (Dialog error : ShadowDialog.getShownDialogs())
            ((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(tab(main, 0)).contains("[Peterbilt 579]"));
    }
}
