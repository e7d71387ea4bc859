/*
 * Drives the search screen's detailed and keyword panels under Robolectric: each test opens the
 * screen from the main activity, fills fields through picker and range dialogs, and checks either
 * the texts the fields show or the intent the search button starts. The picker and range dialogs
 * are fragments found by tag in the support fragment manager, so the helpers settle pending
 * transactions or poll before reading a dialog's views. Picker rows are tapped by exact text, or
 * by prefix when no row matches exactly.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.SearchActivity;
import tallenix.material.template.dealer.app.activities.SearchResultsActivity;
import tallenix.material.template.dealer.app.classes.DrillDownObject;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.classes.SearchParameterCollection;
import tallenix.material.template.dealer.app.enums.DetailedSearchParameters;
import tallenix.material.template.dealer.app.enums.ModelSearchType;

public class DetailedSearchTest extends AppTestBase {

    /** A category, part of a model name, a year and a price range, country and state: the results get those parameters and show the one match. */
    @Test
    public void detailedSearchOpensMatchingResults() {
        // The helper returns the search activity started from the main screen, not the main
        // activity itself.
        SearchActivity search = openSearchScreen();
        // The detailed panel is expanded first so that its fields are shown before any of them is
        // clicked.
        search.findViewById(R.id.expandDetailedSearch).performClick();
        search.findViewById(R.id.category).performClick();
        // A prefix is enough here: "Conventional Trucks" matches the row that the field later
        // shows as "Conventional Trucks w/ Sleeper".
        pick(search, "DrillDownDialog", R.id.categories_list, "Conventional Trucks");
        search.findViewById(R.id.manufacturer).performClick();
        // The manufacturer list for this category puts "Show All" first, ahead of the two
        // manufacturers.
        assertEquals(Arrays.asList("Show All", "Kenworth", "Peterbilt"), rows(waitForList(search, "DrillDownDialog", R.id.manufacturers_list)));
        pick(search, "DrillDownDialog", R.id.manufacturers_list, "Show All");
        ((EditText) search.findViewById(R.id.model)).setText("T68");
        range(search, R.id.year_range, "2015", "2019").performClick();
        range(search, R.id.price_range, "50000", "80000").performClick();
        search.findViewById(R.id.country).performClick();
        pick(search, "CustomAsyncTaskDialog", R.id.list, "USA");
        search.findViewById(R.id.state).performClick();
        pick(search, "CustomAsyncTaskDialog", R.id.list, "Missouri");
        // The fields format what was typed: years 2015 and 2019 show as "2015 - 2019", and prices
        // 50000 and 80000 show as "$50,000 - $80,000".
        assertEquals(Arrays.asList("Conventional Trucks w/ Sleeper", "Show All", "2015 - 2019", "$50,000 - $80,000", "USA", "Missouri"),
                texts(search, R.id.category, R.id.manufacturer, R.id.year_range, R.id.price_range, R.id.country, R.id.state));

        search.findViewById(R.id.btnSearch).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so it can be read only
        // once.
        Intent intent = shadowOf(search).getNextStartedActivity();
        SearchParameterCollection params = (SearchParameterCollection) intent.getSerializableExtra("oSearchParameterCollection");
        List<String> sent = new ArrayList<>();
        // The parameters are read in a fixed order so that the list compares position by position
        // with the expected values.
        for (DetailedSearchParameters p : new DetailedSearchParameters[] { DetailedSearchParameters.CATEGORYID, DetailedSearchParameters.MANUFACTURER,
                DetailedSearchParameters.MODEL, DetailedSearchParameters.MODELSEARCHTYPE, DetailedSearchParameters.YEARFROM,
                DetailedSearchParameters.YEARTO, DetailedSearchParameters.PRICEFROM, DetailedSearchParameters.PRICETO, DetailedSearchParameters.STATE, DetailedSearchParameters.CRMID })
            sent.add(params.get(p));
        // "Show All" is sent as an empty manufacturer, the typed model goes with the CONTAINS
        // search type, the state goes by its name, and CRMID arrives as 12345 although this test
        // never sets it.
        assertEquals(Arrays.asList("2701", "", "T68", ModelSearchType.CONTAINS.sValue, "2015", "2019", "50000", "80000", "Missouri", "12345"), sent);
        // The results screen is built from the same intent, so it gets the collected parameters;
        // it then polls until listing 1002 is the only one shown.
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        waitFor(() -> shownIDs(results).equals(Arrays.asList(1002)));
    }

    /** The range dialog refuses a reversed range, two empty bounds and numbers too big, and takes a single bound. */
    @Test
    public void rangeDialogChecksItsInput() {
        SearchActivity search = openSearchScreen();
        search.findViewById(R.id.expandDetailedSearch).performClick();
        // Each row holds the low bound, the high bound and the toast it must raise: a reversed
        // range, an empty bound with a space-only bound, and eleven-digit numbers.
        String[][] refused = { { "2019", "2015", "Year from must be less than Year to." }, { "", " ", "At least one value is required." },
                { "99999999999", "99999999999", "Input must be numeric." } };
        // One range dialog is used for all three refusals, so each round also checks that a
        // dismissed dialog opens again.
        for (String[] input : refused) {
            range(search, R.id.year_range, input[0], input[1]).performClick();
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
            ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("HighLowDialog")).dismiss();
        }
        // With only the high bound given, the field shows "< $90,000".
        range(search, R.id.price_range, "", "90000").performClick();
        assertEquals("< $90,000", ((EditText) search.findViewById(R.id.price_range)).getText().toString());
    }

    /** The form's own rules: a panel must be open, a state needs a country, the pickers and clear buttons, and a code in the keyword panel. */
    @Test
    public void formRulesPickersAndCode() {
        SearchActivity search = openSearchScreen();
        // Searching with no panel expanded shows an error dialog instead of starting a search.
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals(search.getString(R.string.narrow_your_search), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.errormessage)).getText().toString());

        search.findViewById(R.id.expandDetailedSearch).performClick();
        // The state picker needs a country first and only raises a toast until one is set.
        search.findViewById(R.id.state).performClick();
        assertEquals("Select a country", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.category).performClick();
        // The first pick drills into the category's subcategories inside the same list; the second
        // pick chooses "Tandem" by prefix.
        pick(search, "DrillDownDialog", R.id.categories_list, "Dump Trucks");
        pick(search, "DrillDownDialog", R.id.categories_list, "Tandem");
        ((EditText) search.findViewById(R.id.model)).setText("Granite");
        // The clear button for equipment information empties both the category and the model text.
        search.findViewById(R.id.clear_equipment_information).performClick();
        assertEquals(Arrays.asList("", ""), texts(search, R.id.category, R.id.model));
        // Row 1 of the event type dialog is the one the fields later show as "For Rent".
        search.findViewById(R.id.eventType).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        search.findViewById(R.id.industry).performClick();
        ListView industries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The industry dialog lists these five rows in this order, so row 1 is "Trailer".
        assertEquals(Arrays.asList("Trucks", "Trailer", "Farm", "Construction", "Aircraft"), rows(industries));
        industries.performItemClick(null, 1, 1);
        // With only the low bound given, the year field shows "> 2010".
        range(search, R.id.year_range, "2010", "").performClick();
        assertEquals(Arrays.asList("Trailer", "For Rent", "> 2010"), texts(search, R.id.industry, R.id.eventType, R.id.year_range));
        search.findViewById(R.id.clear_details_information).performClick();
        // Clearing the details empties the year range and puts the country back to "All".
        assertEquals(Arrays.asList("", "All"), texts(search, R.id.year_range, R.id.country));

        // The keyword panel takes a code; the search then opens the details of listing 1001
        // directly instead of a results list.
        search.findViewById(R.id.rlExpandQuickSearch).performClick();
        ((EditText) search.findViewById(R.id.etQuickSearch)).setText("TR19PB");
        search.findViewById(R.id.btnSearch).performClick();
        // peekNextStartedActivity leaves the intent queued, so the poll does not use up the intent
        // that the next line takes.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1001, ((Listing) details.getSerializableExtra("oListing")).ListingID);
    }

    /** The chosen event type stays when the search screen is recreated, e.g. when turned. */
    @Test
    public void eventTypeStaysWhenRecreated() {
        MainActivity main = startMain();
        main.findViewById(R.id.search).performClick();
        // The activity is built through a controller so that the same activity can be recreated
        // later in the test.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.eventType).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // recreate returns the controller, and get yields the new activity, whose event type must
        // still read "For Rent".
        assertEquals(Arrays.asList("For Rent"), texts(controller.recreate().get(), R.id.eventType));
    }

    private SearchActivity openSearchScreen() {
        MainActivity main = startMain();
        main.findViewById(R.id.search).performClick();
        return followStartedActivity(main, SearchActivity.class);
    }

    /** Opens the range dialog of a field, types both bounds; returns its OK button. */
    private static android.view.View range(SearchActivity search, int nField, String sLow, String sHigh) {
        search.findViewById(nField).performClick();
        // executePendingTransactions makes the newly shown dialog fragment findable by its tag at
        // once.
        search.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("HighLowDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.low)).setText(sLow);
        ((EditText) dialog.findViewById(R.id.high)).setText(sHigh);
        return dialog.findViewById(R.id.ok_dialog);
    }

    private static ListView waitForList(SearchActivity search, String sTag, int nList) {
        // Polls until the tagged fragment, its dialog, the list and an adapter with at least one
        // row all exist, because the rows load after the dialog opens.
        waitFor(() -> {
            DialogFragment dialog = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag(sTag);
            ListView list = dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().findViewById(nList);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        // The list is looked up again once the wait has ended, because the lambda cannot hand its
        // result back.
        return ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag(sTag)).getDialog().findViewById(nList);
    }

    /** Taps the row of a picker dialog whose text starts with sText. */
    private static void pick(SearchActivity search, String sTag, int nList, String sText) {
        ListView list = waitForList(search, sTag, nList);
        // An exact match is tried first; only when it fails does the loop take the first row whose
        // text starts with sText, and it stops at that row because i is no longer negative.
        int i = rows(list).indexOf(sText);
        for (int j = 0; i < 0 && j < list.getAdapter().getCount(); j++)
            if (String.valueOf(rows(list).get(j)).startsWith(sText))
                i = j;
        // A real row view is passed so that the click handler receives the view it would get from
        // a real tap.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // The idle lets the dialog act on the tap, for example by closing or by loading the next
        // level into the same list.
        idleFor(500);
    }

    /**
     * Rows come from the item's name for DrillDownObject items and from the item's string
     * otherwise; null items are read from the text view of a freshly built row.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            rows.add(item instanceof DrillDownObject ? ((DrillDownObject) item).getName() : item != null ? String.valueOf(item)
                    : String.valueOf(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText()));
        }
        return rows;
    }

    /**
     * Returns each view's text in the order of the ids, so the results compare directly with an
     * expected list.
     */
    private static List<String> texts(SearchActivity search, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids)
            texts.add(((TextView) search.findViewById(id)).getText().toString());
        return texts;
    }
}
