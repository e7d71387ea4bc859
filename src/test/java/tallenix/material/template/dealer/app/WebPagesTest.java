/*
 * Checks where the web and other-app entries lead: the free-listing buttons, the browser fallback,
 * the other-app rows and the inventory row. Browsers and installed apps are faked through the
 * shadow package manager. Another build is simulated by handing Utils.SetUp a ContextWrapper whose
 * resources override two strings, and the test restores the normal setup afterwards.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tallenix.material.template.dealer.app.activities.FreeListingActivity;
import tallenix.material.template.dealer.app.activities.WebViewChromeActivity;
import tallenix.material.template.dealer.app.helpers.URLHelper;
import tallenix.material.template.dealer.app.utils.Utils;

public class WebPagesTest extends AppTestBase {

    /**
     * The site root the app builds from the same helpers; started URLs are compared against it.
     */
    private static final String SITE = URLHelper.getSecureProtocol() + Utils.getSiteURL();

    /** The free-listing row: the full site in Chrome, the listing form in the app's web view under its title. */
    @Test
    public void freeListingOpensFullSiteAndPostingForm() {
        FreeListingActivity free = openFreeListing();

        free.findViewById(R.id.buttonVisitFullSite).performClick();
        Intent site = shadowOf(free).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The full-site intent carries the bare site root, with no path added.
        assertEquals(SITE, site.getDataString());
        assertEquals("com.android.chrome", site.getPackage());

        free.findViewById(R.id.buttonPostAListing).performClick();
        WebViewChromeActivity form = followStartedActivity(free, WebViewChromeActivity.class);
        assertEquals(mContext.getString(R.string.freelisting_item), form.getSupportActionBar().getTitle());
        // The form page is the site root followed by the listings-input path, loaded in the app's
        // own web view.
        assertEquals(SITE + URLHelper.getWebListingsInput(), shadowOf((WebView) form.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Without Chrome the full site opens in whatever browser there is. */
    @Test
    public void fullSiteFallsBackToAnyBrowser() {
        FreeListingActivity free = openFreeListing();
        ResolveInfo browser = resolveInfo("org.example.browser");
        // Registers a browser that resolves a view intent for the site. checkActivities(true)
        // makes startActivity fail for intents nothing resolves, such as one pinned to an absent
        // package, so the unpinned intent is the one expected.
        shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(SITE)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        free.findViewById(R.id.buttonVisitFullSite).performClick();
        Intent site = shadowOf(free).getNextStartedActivity();
        assertEquals(SITE, site.getDataString());
        // A null package leaves the choice of app to the system.
        assertNull(site.getPackage());
    }

    /** Other-app rows open the installed app or its store page, and the inventory row the inventory site; a hosted app hides them. */
    @Test
    public void otherAppRowsOpenAppOrStoreAndInventoryRowOpensSite() {
        MainActivity hosted = startMain();
        // In the default test build both the other-apps container and the inventory row are
        // hidden.
        assertEquals(View.GONE, hosted.findViewById(R.id.llotherappscontainer).getVisibility());
        assertEquals(View.GONE, hosted.findViewById(R.id.my_inventory).getVisibility());

        // Everything Utils reads through this context now sees the overridden crmid and dealer
        // name; the try makes sure the normal setup is restored.
        Utils.SetUp(firstPartyBuild("TruckPaper"));
        try {
            // Installed, so its row should launch it; the other app's package is not installed and
            // falls to its store page.
            installApp("tallenix.farm.app");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The row matching the build's own site name is expected to be hidden.
            assertEquals(View.GONE, main.findViewById(R.id.truckpaper_app).getVisibility());

            main.findViewById(R.id.auctiontime_app).performClick();
            // The package is not installed, so the row opens a market URI for it.
            assertEquals("market://details?id=tallenix.auctions.app", shadowOf(main).getNextStartedActivity().getDataString());
            main.findViewById(R.id.tractorhouse_app).performClick();
            assertEquals("tallenix.farm.app", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

            assertEquals(View.VISIBLE, main.findViewById(R.id.my_inventory).getVisibility());
            main.findViewById(R.id.my_inventory).performClick();
            Intent inventory = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, inventory.getAction());
            assertEquals(mContext.getString(R.string.inventorymanagementurl), inventory.getDataString());
        } finally {
            // Restoration runs even when an assertion fails, so later tests see Utils set up from
            // the plain test context again.
            Utils.SetUp(firstPartyBuild("HostedApp"));
            Utils.SetUp(mContext);
        }
    }

    private static FreeListingActivity openFreeListing() {
        MainActivity main = startMain();
        main.findViewById(R.id.freelisting).performClick();
        return followStartedActivity(main, FreeListingActivity.class);
    }

    /** The app as a first-party build: no dealer CRM id, its site's name as dealer name. */
    private ContextWrapper firstPartyBuild(String sSite) {
        Resources base = mContext.getResources();
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.crmid ? "0" : id == R.string.dealer_name ? sSite : super.getString(id);
            }
        };
        return new ContextWrapper(mContext) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /**
     * Adds the package and a launcher resolve info limited to it, so a launcher query for that
     * package finds an activity.
     */
    private void installApp(String sPackage) {
        PackageInfo info = new PackageInfo();
        info.packageName = sPackage;
        shadowOf(mContext.getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(sPackage);
        shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo(sPackage));
    }

    /**
     * A ResolveInfo naming an activity in the given package; the activity name is made by
     * appending ".Main".
     */
    private static ResolveInfo resolveInfo(String sPackage) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = sPackage;
        info.activityInfo.name = sPackage + ".Main";
        return info;
    }
}
