/*
 * Checks what the listing details screen shows, and the intents its contact actions start, against
 * listings served by the replacement API. Each test reaches a DetailsActivity the way a user does:
 * by tapping the first featured card on the main screen, or by submitting a stock code in the
 * toolbar search. details() then takes the started details intent from the activity's queue,
 * builds the screen and waits for its progress bar to hide, so assertions read a loaded listing.
 * pipedTexts() flattens a visible subtree into text| pieces, so one string can check the order of
 * headings and values.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tallenix.material.template.dealer.app.activities.DetailsActivity;

public class DetailsTest extends AppTestBase {

    /**
     * The first featured card is the Peterbilt listing. Its specs string interleaves each section
     * heading with its label and value pairs in layout order.
     */
    @Test
    public void featuredCardOpensListingWithSpecsWidgetsAndCarousel() {
        DetailsActivity d = openFeatured();
        assertEquals("Peterbilt 579", text(d, R.id.details_make_model));
        assertEquals("$89,500", text(d, R.id.details_price));
        assertEquals("Sample Dealer", text(d, R.id.dealer_name));
        assertEquals("1 of 4", text(d, R.id.picture_counter));
        String sSpecs = pipedTexts(d.findViewById(R.id.specs_wrapper));
        assertTrue(sSpecs, sSpecs.contains("Powertrain|Engine|PACCAR MX-13|Horsepower|510 HP|Transmission|Eaton Fuller 18 Speed|Usage|Mileage|412,000 mi|Certified|Yes"));
        assertEquals("Sleeper|72 in raised roof, double bunk|", pipedTexts(d.findViewById(R.id.detailed_specs)));
        assertEquals("Inspection report|", pipedTexts(d.findViewById(R.id.widget_container)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.buyNowWrapper).getVisibility());
    }

    @Test
    public void rentalAndLeasePricesFollowTheSalePrice() {
        // The listing is looked up by stock code through the toolbar search. Its rental and lease
        // blocks are read from llPricesContainer in layout order.
        DetailsActivity d = quickFind("EX20CT");
        assertEquals("$245,000", text(d, R.id.details_price));
        assertEquals("Rental Prices|Daily|USD $1,500|Weekly|USD $5,200|Monthly|USD $14,500|"
                + "Leasing Prices|Monthly|USD $5,400|Term length|60 months|Down payment|USD $25,000|", pipedTexts(d.findViewById(R.id.llPricesContainer)));
    }

    @Test
    public void taxedListingShowsPriceAfterTaxAndNoTextActionWithoutTrackingNumber() {
        DetailsActivity d = quickFind("RF19GD");
        // The total shown is $2,050 above the $41,000 price, which is 5% of it.
        assertEquals("$41,000 + Tax = $43,050", text(d, R.id.details_price));
        assertEquals("(Tax applies to buyers in Canada)", text(d, R.id.tax_message));
        assertEquals(View.GONE, d.findViewById(R.id.llPricesContainer).getVisibility());
        // The text action is removed from the view tree, not just hidden, so findViewById returns
        // null while the call button remains.
        assertNull(d.findViewById(R.id.fab_sms));
        assertTrue(d.findViewById(R.id.fab_call) != null);
    }

    @Test
    public void listingWithoutPhotosOrSpecsOpens() {
        DetailsActivity d = quickFind("CB16JD");
        assertEquals("John Deere S680", text(d, R.id.details_make_model));
        assertEquals("Call", text(d, R.id.details_price));
        assertEquals(View.GONE, d.findViewById(R.id.picture_counter).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.specs_wrapper).getVisibility());
        // With no photos, the image pager still holds one page.
        assertEquals(1, ((ViewPager) d.findViewById(R.id.imagepager)).getAdapter().getCount());
    }

    @Test
    public void contactActionsStartIntentsWithListingData() {
        DetailsActivity d = openFeatured();
        // Telephony is switched on so the call and text actions start intents instead of showing
        // the toast checked in the last test.
        shadowOf(d.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ViewGroup fabMenu = d.findViewById(R.id.multiple_actions);
        // The last child of the multiple_actions menu is tapped before its action buttons are
        // used.
        fabMenu.getChildAt(fabMenu.getChildCount() - 1).performClick();

        d.findViewById(R.id.fab_call).performClick();
        // Call first asks for confirmation. Only the positive button leads to the dial intent,
        // which is read after 100 ms of looper time.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to call (555) 010-1234", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals("tel:(555) 010-1234", shadowOf(d).getNextStartedActivity().getDataString());

        d.findViewById(R.id.fab_sms).performClick();
        // Text starts at once with no dialog. It uses a different number from the call action, and
        // a body naming the year, make, model and listing link.
        Intent sms = shadowOf(d).getNextStartedActivity();
        assertEquals("sms:(555) 010-1299", sms.getDataString());
        assertEquals("I have a question about the 2019 Peterbilt 579 https://www.listings.example/listing/1001", sms.getStringExtra("sms_body"));

        d.findViewById(R.id.fab_map).performClick();
        assertEquals("http://maps.google.com/maps?daddr=Springfield MO USA", shadowOf(d).getNextStartedActivity().getDataString());
        d.findViewById(R.id.fab_website).performClick();
        assertEquals("https://www.listings.example/listing/1001", shadowOf(d).getNextStartedActivity().getDataString());
        d.findViewById(R.id.buyNowWrapper).performClick();
        assertEquals("https://www.listings.example/buy-now/1001", shadowOf(d).getNextStartedActivity().getDataString());

        // Share starts a chooser, and the ACTION_SEND intent carrying the listing link is its
        // EXTRA_INTENT.
        shadowOf(d).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.listings.example/listing/1001", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Share tapped while the listing is still loading (its request held back) does nothing. */
    @Test
    public void shareWhileLoadingWaitsForListing() {
        MainActivity main = main();
        List<Runnable> held = new ArrayList<>();
        // From here on, every AsyncTask is stored in held and never run, so the details request
        // never completes and the screen stays loading.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        featured(main).getChildAt(0).findViewById(R.id.card_view).performClick();
        // The screen is built directly rather than through details(), which would wait for a load
        // that cannot finish.
        DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(d).clickMenuItem(R.id.action_share);
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void callOnDeviceWithoutTelephonyExplainsInsteadOfDialling() {
        DetailsActivity d = openFeatured();
        // With telephony off, call must show a toast and no confirmation dialog.
        shadowOf(d.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        d.findViewById(R.id.fab_call).performClick();
        assertEquals("This device cannot make calls or send text messages.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private MainActivity main() {
        MainActivity main = startMain();
        // Waits until the featured carousel has cards before either entry path acts on the main
        // screen.
        featured(main);
        return main;
    }

    private DetailsActivity openFeatured() {
        MainActivity main = main();
        // Child 0 is the carousel's first laid-out page, and its card_view takes the click.
        featured(main).getChildAt(0).findViewById(R.id.card_view).performClick();
        return details(main);
    }

    private DetailsActivity quickFind(String sCode) {
        MainActivity main = main();
        MenuItem search = ((Toolbar) main.findViewById(R.id.app_bar)).getMenu().findItem(R.id.action_search);
        // The search view is expanded before setQuery, whose true flag submits the code as if it
        // were typed and entered.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(sCode, true);
        return details(main);
    }

    /** Waits for the details screen the app starts (skipping other starts) and for its listing to load. */
    private static DetailsActivity details(Activity from) {
        // A one-element array lets the lambda record the intent, because captured locals must be
        // effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each poll takes the next started intent off the queue. Other starts are dropped, and
            // polling continues until a details intent appears.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && DetailsActivity.class.getName().equals(i.getComponent().getClassName()))
                next[0] = i;
            return next[0] != null;
        });
        DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, next[0]).setup().get();
        // content_pb hides once the listing has loaded, and 500 ms more of looper time lets posted
        // view updates run.
        waitFor(() -> d.findViewById(R.id.content_pb).getVisibility() == View.GONE);
        idleFor(500);
        return d;
    }

    private static String text(Activity a, int nID) {
        return ((TextView) a.findViewById(nID)).getText().toString();
    }

    /** The texts of the visible TextViews under v, each followed by '|'. */
    private static String pipedTexts(View v) {
        // An invisible view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE)
            return "";
        // Each TextView adds its text and a bar even when the text is empty, unlike texts() in
        // AppTestBase, which skips empty views.
        if (v instanceof TextView)
            return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        // Views that are neither TextViews nor ViewGroups add nothing.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                sb.append(pipedTexts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
