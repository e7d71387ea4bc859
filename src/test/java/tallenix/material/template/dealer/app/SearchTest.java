/*
 * Drives the toolbar search box from the main and results screens. openSearch expands the search
 * action and returns its view, and setQuery with submit true runs the search. Robolectric records
 * started activities without launching them, so nextStarted consumes the recorded intent and the
 * results screen is built from it. Plain keywords open the results with a parameter collection and
 * are kept as history, while quick-find codes open the details screen or give a toast.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.SearchActivity;
import tallenix.material.template.dealer.app.activities.SearchResultsActivity;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.ListingType;
import tallenix.material.template.dealer.app.views.ArrayAdapterSearchView;

public class SearchTest extends AppTestBase {

    /** Toolbar keywords open the dealer's results, are offered again as history, and the history's first row opens the detailed search. */
    @Test
    public void keywordsOpenResultsAndHistory() {
        MainActivity main = startMain();
        openSearch(main).setQuery("Peterbilt", true);
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, nextStarted(main, SearchResultsActivity.class)).setup().visible().get();
        SearchParameterCollection params = (SearchParameterCollection) results.getIntent().getSerializableExtra("oSearchParameterCollection");
        // The collection holds the typed keyword and the industry Trucks, plus CRMID 12345 and
        // event type ForSale.
        assertEquals(Arrays.asList("Peterbilt", "12345", "ForSale", "Trucks"), Arrays.asList(params.get(DetailedSearchParameters.KEYWORD),
                params.get(DetailedSearchParameters.CRMID), params.get(DetailedSearchParameters.EVENTTYPE), params.get(DetailedSearchParameters.INDUSTRY)));
        // Of the dealer's listings only 1001 matches Peterbilt.
        waitFor(() -> shownIDs(results).equals(Arrays.asList(1001)));

        // A search from the results screen reloads that same screen: its list becomes 1002 and the
        // toolbar title becomes the keyword.
        openSearch(results).setQuery("Kenworth", true);
        waitFor(() -> shownIDs(results).equals(Arrays.asList(1002)));
        assertEquals("Kenworth", String.valueOf(((Toolbar) results.findViewById(R.id.app_bar)).getTitle()));

        ArrayAdapterSearchView search = openSearch(results);
        // Opening the drop-down without typing shows the history list.
        search.getAutoCompleteTextView().showDropDown();
        ListView history = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++)
            rows.add(String.valueOf(history.getAdapter().getItem(i)));
        // Row 0 is the Detailed Search entry; the order of past keywords is not asserted, so
        // Peterbilt's row is looked up by its text.
        assertEquals("Detailed Search", rows.get(0));
        assertTrue(rows.containsAll(Arrays.asList("Peterbilt", "Kenworth")));
        int nRow = rows.indexOf("Peterbilt");
        // Picking a history keyword reruns that search on the same screen.
        history.performItemClick(history.getAdapter().getView(nRow, null, history), nRow, nRow);
        waitFor(() -> shownIDs(results).equals(Arrays.asList(1001)));

        openSearch(results).getAutoCompleteTextView().showDropDown();
        history = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Row 0 opens the detailed search screen instead of running a search.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals(SearchActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    /** A quick-find code opens its listing's details, from the main screen and from the results (an attachment there). */
    @Test
    public void quickFindCodeOpensDetails() {
        MainActivity main = startMain();
        // The lower-case code ex20ct still resolves, to listing 1201.
        openSearch(main).setQuery("ex20ct", true);
        // The lookup is asynchronous; peek waits for the recorded start without consuming it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Listing listing = (Listing) nextStarted(main, DetailsActivity.class).getSerializableExtra("oListing");
        assertEquals(Arrays.asList(1201, ListingType.LISTING), Arrays.asList(listing.ListingID, listing.eListingType));

        openSearch(main).setQuery("trucks", true);
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, nextStarted(main, SearchResultsActivity.class)).setup().visible().get();
        // BK21WB resolves to an item of type ATTACHMENT with id 1601, so codes reach attachments
        // as well as listings.
        openSearch(results).setQuery("BK21WB", true);
        waitFor(() -> shadowOf(results).peekNextStartedActivity() != null);
        listing = (Listing) nextStarted(results, DetailsActivity.class).getSerializableExtra("oListing");
        assertEquals(Arrays.asList(1601, ListingType.ATTACHMENT), Arrays.asList(listing.ListingID, listing.eListingType));
    }

    /** Codes the replacement does not know, or whose listing is not viewable, give the toast and open nothing. */
    @Test
    public void unknownOrHiddenCodeIsInvalid() {
        MainActivity main = startMain();
        for (String sCode : new String[] { "ZZ99ZZ", "HD15PB" }) {
            // Resetting the toast record on each pass makes the wait see this code's toast, not
            // the previous one.
            ShadowToast.reset();
            openSearch(main).setQuery(sCode, true);
            waitFor(() -> "Invalid Quick Find Code".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(main).getNextStartedActivity());
            // The progress bar is hidden again after the failed lookup.
            assertEquals(View.GONE, main.findViewById(R.id.pb).getVisibility());
        }
    }

    private static ArrayAdapterSearchView openSearch(Activity activity) {
        // The search item sits in the app_bar toolbar's menu, and expanding it creates the action
        // view that is returned.
        MenuItem item = ((Toolbar) activity.findViewById(R.id.app_bar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        return (ArrayAdapterSearchView) item.getActionView();
    }

    private static Intent nextStarted(Activity from, Class<?> expected) {
        // Consumes the next recorded start; if nothing was started, next is null and the component
        // lookup throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
