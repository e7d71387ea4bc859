/*
 * Each test hands a web link to SplashPage as a view intent, follows it on to MainActivity and
 * checks the intent MainActivity starts next: the activity it names, or a browser view intent for
 * a link the app cannot route. linkTarget is the shared path for every test, and openLink adds
 * building the named activity from that intent so its screen can be checked against the
 * replacement data.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.DrilldownActivity;
import tallenix.material.template.dealer.app.activities.SearchResultsActivity;
import tallenix.material.template.dealer.app.activities.SplashPage;
import tallenix.material.template.dealer.app.classes.Category;

public class UniversalLinkTest extends AppTestBase {

    /** A list link of the dealer's site opens the results with the link's filters. */
    @Test
    public void listLinkOpensResultsFilteredByTheLink() {
        // The query carries manufacturer, year-from and price-from filters, and listing 1001 is
        // the only one expected to match all three.
        SearchResultsActivity results = openLink("https://listings.example/listings/trucks/for-sale?manufacturer=Peterbilt&yearfrom=2015&pricefrom=50000", SearchResultsActivity.class);
        // Waiting for a non-empty list first keeps the exact assertion from racing the results
        // load.
        waitFor(() -> !shownIDs(results).isEmpty());
        assertEquals(Arrays.asList(1001), shownIDs(results));
    }

    /** A listing link opens that listing's details. */
    @Test
    public void listingLinkOpensItsDetails() {
        DetailsActivity details = openLink("https://www.listings.example/listing/1201", DetailsActivity.class);
        TextView makeModel = details.findViewById(R.id.details_make_model);
        // Details arrive asynchronously, so the text is polled; contains allows other text around
        // the make and model.
        waitFor(() -> makeModel.getText().toString().contains("Caterpillar 336"));
    }

    /** A category link of another industry opens the drill-down of that category, down to its listings. */
    @Test
    public void categoryLinkOpensItsDrillDown() {
        DrilldownActivity drilldown = openLink("https://www.listings.example/categories/construction-equipment/401", DrilldownActivity.class);
        // The title is checked before any waiting, so it must be set as the activity starts, not
        // after the categories load.
        assertEquals("Excavators", String.valueOf(drilldown.getSupportActionBar().getTitle()));
        waitFor(() -> {
            ListView list = drilldown.findViewById(R.id.categories_list);
            // getCount includes header views, so a count above the header count means at least one
            // category row is present.
            return list != null && list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount();
        });
        ListView list = drilldown.findViewById(R.id.categories_list);
        List<String> names = new ArrayList<>();
        // Starting at the header count skips the headers, whose items are not Category objects.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
            names.add(((Category) list.getItemAtPosition(i)).getName());
        assertEquals(Arrays.asList("Crawler Excavators", "Mini Excavators"), names);

        clickRow(drilldown, R.id.categories_list, "Crawler Excavators");
        clickRow(drilldown, R.id.manufacturers_list, "Caterpillar");
        clickRow(drilldown, R.id.models_list, "336 (");
        waitFor(() -> texts(list(drilldown, R.id.dynamic_list_view)).contains("[Caterpillar 336]"));
    }

    /** A link the app cannot open goes back to Chrome. */
    @Test
    public void invalidLinkGoesToChrome() {
        // A path that is neither a list, a listing nor a category link.
        String sURL = "https://www.listings.example/blog/2024/hello";
        Intent browser = linkTarget(sURL);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(sURL), browser.getData());
        // The intent is pinned to one browser package instead of being left to the system's
        // choice.
        assertEquals("com.android.chrome", browser.getPackage());
    }

    private <T extends Activity> T openLink(String sURL, Class<T> expected) {
        Intent next = linkTarget(sURL);
        // Only in-app targets go through here; a browser intent has no component, and
        // getComponent() would return null.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private Intent linkTarget(String sURL) {
        // The intent mimics the system delivering the link to the launcher activity.
        SplashPage splash = Robolectric.buildActivity(SplashPage.class, new Intent(Intent.ACTION_VIEW, Uri.parse(sURL))).setup().get();
        // Advances 1600 ms, the same wait StartApp uses before following the splash screen to
        // MainActivity.
        idleFor(1600);
        MainActivity main = followStartedActivity(splash, MainActivity.class);
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the first
        // non-null one in this one-slot array, a local the lambda may write to.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }
}
