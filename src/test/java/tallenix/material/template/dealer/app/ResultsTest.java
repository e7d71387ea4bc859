/*
 * Drives the search results screen against the test server. Each test builds the screen from a
 * search-parameter intent with results and waits for the list adapter to fill. It then acts
 * through views, menu items and dialogs, and checks the list, dialogs and started intents. rows
 * flattens the adapter into section titles and listing-id strings, which sortBy, ids and most
 * assertions compare. Some tests switch the list size from the menu, and defaultListSize resets it
 * to MEDIUM after each test so a size chosen in one test does not carry into the next.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.ListingsMap;
import tallenix.material.template.dealer.app.activities.LoginActivity;
import tallenix.material.template.dealer.app.activities.SearchResultsActivity;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.classes.SortOrder;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.utils.Utils;

public class ResultsTest extends AppTestBase {

    @After
    public void defaultListSize() {
        Utils.SetListViewSize(mContext, ListViewSize.MEDIUM);
    }

    /** Section headers and the count, the sort dialog (each tap on the same field flips it), the spacer row doing nothing and a row opening its details. */
    @Test
    public void sectionsSortAndRowToDetails() {
        SearchResultsActivity results = results("trucks", "Trucks", "");
        // Loading is asynchronous: the adapter is null or empty until the response arrives, and
        // rows then returns an empty list, so each test first waits for a row.
        waitFor(() -> rows(results).size() > 0);
        // Header rows are Listing items too, so rows holds 7 entries (3 titles plus 4 ids) while
        // the count text says 4.
        assertEquals(Arrays.asList("Featured Listings", "1001", "Auction", "1005", "Listings", "1002", "1003"), rows(results));
        assertEquals("4 Listings", ((TextView) results.findViewById(R.id.tvNumberOfResults)).getText().toString());

        // Only subList(5, 7) is checked, the two ids under the Listings header; the featured and
        // auction sections above are not compared after a sort.
        sortBy(results, "Manufacturer");
        assertEquals(Arrays.asList("1003", "1002"), rows(results).subList(5, 7));
        sortBy(results, "Manufacturer");
        assertEquals(Arrays.asList("1002", "1003"), rows(results).subList(5, 7));

        ListView list = results.findViewById(R.id.dynamic_list_view);
        // performItemClick positions count the ListView's own rows, which need not match rows
        // indices because rows drops banner items; position 0 starts nothing and position 2 opens
        // listing 1001.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(results).getNextStartedActivity());
        list.performItemClick(null, 2, 2);
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the whole Listing, serialized under the oListing extra.
        assertEquals(1001, ((Listing) details.getSerializableExtra("oListing")).ListingID);
    }

    /** In each of the three list sizes a row's watch icon asks a signed-out user to log in. */
    @Test
    public void watchIconAsksLoginInEveryListSize() {
        SearchResultsActivity results = results("trucks", "Trucks", "");
        waitFor(() -> rows(results).size() > 0);
        ListView list = results.findViewById(R.id.dynamic_list_view);
        for (int nSize : new int[] { R.id.list, R.id.cards, R.id.small_cards }) {
            // Switching size installs a new adapter, so the old one is kept to tell when the
            // switch has taken effect.
            Object before = list.getAdapter();
            shadowOf(results).clickMenuItem(nSize);
            waitFor(() -> list.getAdapter() != before && rows(results).size() > 0);
            idleFor(1000);
            // Child views are tried in order until one has a watch icon that exists and is
            // visible; children without one are passed over.
            View icon = null;
            for (int i = 0; icon == null || icon.getVisibility() != View.VISIBLE; i++)
                icon = list.getChildAt(i).findViewById(R.id.listView_WatchListIcon);
            icon.performClick();
            // The tap starts login through startActivityForResult, flagged with the
            // onListView_Login extra.
            ShadowActivity.IntentForResult login = shadowOf(results).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertTrue(login.intent.getBooleanExtra("onListView_Login", false));
        }
    }

    /** The filter panel narrows the list and closes; a filter nothing matches shows the no-results text. */
    @Test
    public void filterPanelAndNoResults() {
        SearchResultsActivity results = results("trucks", "Trucks", "");
        waitFor(() -> rows(results).size() > 0);
        // rlFilter opens the filter fragment, whose button reads Filter; rlExpandQuickSearch then
        // opens the quick-search field that filter types into.
        results.findViewById(R.id.rlFilter).performClick();
        assertEquals(View.VISIBLE, results.findViewById(R.id.filterfragment).getVisibility());
        assertEquals("Filter", ((Button) results.findViewById(R.id.btnSearch)).getText().toString());
        results.findViewById(R.id.rlExpandQuickSearch).performClick();
        filter(results, "Kenworth");
        // Only listing 1002 matches Kenworth, and the featured and auction headers disappear with
        // their rows, leaving two entries.
        waitFor(() -> rows(results).equals(Arrays.asList("Listings", "1002")));
        idleFor(1000);
        assertEquals(View.GONE, results.findViewById(R.id.filterfragment).getVisibility());

        results.findViewById(R.id.rlFilter).performClick();
        filter(results, "zamboni");
        // With no match there are no rows to wait on, so the empty view's visibility is the
        // signal.
        waitFor(() -> results.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("No results", ((TextView) results.findViewById(R.id.empty)).getText().toString());
    }

    /** A request that fails shows the error with a retry, which loads the list once the server answers. */
    @Test
    public void failedRequestOffersRetry() {
        SearchResultsActivity results = results("trucks", "Trucks", "");
        waitFor(() -> rows(results).size() > 0);
        // The server address is pointed at loopback port 1 so that the refresh request fails.
        Utils.SetLocalIP(mContext, "127.0.0.1:1");
        shadowOf(results).clickMenuItem(R.id.refresh);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The progress bar must already be hidden when the error dialog shows.
        assertEquals(View.GONE, results.findViewById(R.id.pb).getVisibility());
        // The real server port is restored before Retry, so the second request succeeds and all 7
        // entries return.
        Utils.SetLocalIP(mContext, "127.0.0.1:" + api.getPort());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(results).size() == 7);
    }

    /** More rows load on scroll; the map gets them all and lists the one without coordinates apart, which opens its details. */
    @Test
    public void pagingAndMap() {
        // An empty keyword with industry Trailer and category 2801 gives more than one page: 10
        // ids first, 11 after paging.
        SearchResultsActivity results = results("", "Trailer", "2801");
        waitFor(() -> rows(results).size() > 0);
        shadowOf(results).clickMenuItem(R.id.cards);
        ListView list = results.findViewById(R.id.dynamic_list_view);
        // In card size the adapter is wrapped in a HeaderViewListAdapter with one footer while
        // more rows remain; after the last page the footer count drops to 0.
        waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter && list.getFooterViewsCount() == 1 && rows(results).size() > 0);
        assertEquals(10, ids(rows(results)).size());
        // Selecting the last adapter position scrolls to the end, which requests the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> ids(rows(results)).size() == 11);
        assertEquals(0, list.getFooterViewsCount());

        results.findViewById(R.id.fab_map).performClick();
        // The map activity is built from the intent that the map button recorded.
        ListingsMap map = Robolectric.buildActivity(ListingsMap.class, shadowOf(results).getNextStartedActivity()).setup().get();
        assertEquals("Show on Map", String.valueOf(map.getSupportActionBar().getTitle()));
        // onMapReady is called directly with the proxy-backed map from mapStandIn.
        map.onMapReady(mapStandIn());
        Button notShown = map.findViewById(R.id.btnListingsNotShown);
        // One listing has no coordinates, so the button is visible with the count 1, and a toast
        // warns that not every listing is placed.
        assertEquals(Arrays.asList(View.VISIBLE, "1", "Not All Listings Shown"), Arrays.asList(notShown.getVisibility(), notShown.getText().toString(), ShadowToast.getTextOfLatestToast()));
        notShown.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(1113, ((Listing) shadowOf(map).getNextStartedActivity().getSerializableExtra("oListing")).ListingID);
    }

    /** The results screen as the main screen opens it for a search (keyword, industry, category) of the dealer's listings for sale. */
    private SearchResultsActivity results(String sKeyword, String sIndustry, String sCategory) {
        // The intent is built from the running main activity, as when the main screen opens the
        // results.
        MainActivity main = startMain();
        SearchParameterCollection params = new SearchParameterCollection();
        // The fixed values are an empty group name, CRMID 12345 and event type ForSale; SearchTest
        // finds the same CRMID and event type in the toolbar search intent.
        params.add(DetailedSearchParameters.GROUPNAME, "");
        params.add(DetailedSearchParameters.CRMID, "12345");
        params.add(DetailedSearchParameters.EVENTTYPE, "ForSale");
        params.add(DetailedSearchParameters.INDUSTRY, sIndustry);
        params.add(DetailedSearchParameters.KEYWORD, sKeyword);
        params.add(DetailedSearchParameters.CATEGORYID, sCategory);
        Intent intent = new Intent(main, SearchResultsActivity.class).putExtra("oSearchParameterCollection", params);
        // setup brings the activity to resumed, and visible attaches its window so that the list
        // creates child views.
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().visible().get();
    }

    /** The list as shown: section titles and listing ids (banner-ad rows left out). */
    private static List<String> rows(SearchResultsActivity results) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = ((ListView) results.findViewById(R.id.dynamic_list_view)).getAdapter();
        // A null adapter yields an empty list, which the waitFor conditions rely on while loading.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Non-Listing items are skipped. A header Listing contributes its title, any other
            // Listing its id, and banner Listings are dropped unless they are headers.
            Listing listing = adapter.getItem(i) instanceof Listing ? (Listing) adapter.getItem(i) : null;
            if (listing != null && (listing.isHeader() || !listing.isBisBanner()))
                rows.add(listing.isHeader() ? listing.getHeader() : String.valueOf(listing.ListingID));
        }
        return rows;
    }

    private static List<String> ids(List<String> rows) {
        List<String> ids = new ArrayList<>(rows);
        // Keeps only all-digit entries: [Listings, 1002] becomes [1002].
        ids.removeIf(s -> !s.matches("\\d+"));
        return ids;
    }

    private static void sortBy(SearchResultsActivity results, String sField) {
        // Sorting installs a new adapter; the old one is kept so the wait below can detect the
        // change.
        Object before = ((ListView) results.findViewById(R.id.dynamic_list_view)).getAdapter();
        results.findViewById(R.id.fab_sort).performClick();
        // The sort dialog's custom frame holds the field list as its first child.
        ListView fields = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        // Every row whose translated label equals sField is clicked, each time with a freshly
        // built row view.
        for (int i = 0; i < fields.getAdapter().getCount(); i++)
            if (((SortOrder) fields.getAdapter().getItem(i)).getTranslatedValue().equals(sField))
                fields.performItemClick(fields.getAdapter().getView(i, null, fields), i, i);
        idleFor(600);
        waitFor(() -> ((ListView) results.findViewById(R.id.dynamic_list_view)).getAdapter() != before && rows(results).size() > 0);
    }

    private static void filter(SearchResultsActivity results, String sKeyword) {
        ((EditText) results.findViewById(R.id.etQuickSearch)).setText(sKeyword);
        results.findViewById(R.id.btnSearch).performClick();
    }

    /** Play services cannot make a map here (getMapAsync never answers): a map that only knows its camera lets setUp run. */
    private static GoogleMap mapStandIn() {
        // Fixed camera target at zoom 8, with zero tilt and zero bearing.
        CameraPosition camera = new CameraPosition(new LatLng(37.2, -93.3), 8, 0, 0);
        // Every delegate call returns null except getCameraPosition, which returns that camera; a
        // delegate method with a primitive return type would throw on that null when unboxed.
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                new Class<?>[] { IGoogleMapDelegate.class }, (proxy, method, args) -> method.getName().equals("getCameraPosition") ? camera : null));
    }
}
