/*
 * Drives the charter search screen against the replacement API, opening it each time from the main
 * screen's drawer. The form has two collapsible sections, city/airport and country/state, which
 * must be expanded before their fields are used. The city field opens a filtering dialog that
 * fills its list after text is typed, read through typeCity(); the other fields use the list
 * picker read by pick(). Form errors appear as a popup dialog, whose message popupMessage() reads
 * before closing it.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tallenix.material.template.dealer.app.activities.CharterSearchActivity;
import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.dialogs.CustomFilterAsyncTaskDialog;

public class CharterSearchTest extends AppTestBase {

    /** The drawer's charter row, a typed city/airport and a radius find the charter near it and open its details. */
    @Test
    public void cityAirportSearchFromDrawerFindsCharterAndOpensDetails() {
        CharterSearchActivity search = openFromDrawer();

        search.findViewById(R.id.expand_city_airport).performClick();
        search.findViewById(R.id.city_airport).performClick();
        // Typing Kansas must bring up two places, and the airport row is then picked by its full
        // text.
        assertEquals(2, typeCity(search, "Kansas").size());
        pick(search, "MCI, Kansas City International, Kansas City, MO");
        search.findViewById(R.id.radius).performClick();
        // A radius of 50 around MCI must hold exactly listing 1502.
        pick(search, "50");
        search.findViewById(R.id.btnsearch).performClick();

        ListView list = results(search);
        assertEquals("1 Listings", search.getSupportActionBar().getSubtitle().toString());
        assertEquals(1502, ((Listing) list.getAdapter().getItem(0)).ListingID);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DetailsActivity details = followStartedActivity(search, DetailsActivity.class);
        waitFor(() -> details.findViewById(R.id.content_wrapper).getVisibility() == View.VISIBLE);
        assertTrue(texts(details.getWindow().getDecorView()).contains("Pilatus PC-12 NG"));
    }

    /** A country and state with no charter shows the empty list. */
    @Test
    public void countryStateWithoutCharterShowsNoResults() {
        CharterSearchActivity search = openFromDrawer();
        search.findViewById(R.id.expand_country_state).performClick();
        search.findViewById(R.id.country).performClick();
        pick(search, "Canada");
        search.findViewById(R.id.state).performClick();
        pick(search, "Ontario");
        search.findViewById(R.id.btnsearch).performClick();

        // results() waits for rows and would time out on an empty list, so the empty view is
        // awaited instead.
        waitFor(() -> search.findViewById(R.id.empty) != null && search.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("0 Listings", search.getSupportActionBar().getSubtitle().toString());
    }

    /** Search needs an open section, and the city/airport section needs a picked place. */
    @Test
    public void searchNeedsSectionAndPlace() {
        CharterSearchActivity search = openFromDrawer();
        search.findViewById(R.id.btnsearch).performClick();
        // With no section open, the popup asks the user to narrow the search.
        assertEquals(search.getString(R.string.narrow_your_search), popupMessage());
        search.findViewById(R.id.expand_city_airport).performClick();
        search.findViewById(R.id.btnsearch).performClick();
        assertEquals(search.getString(R.string.city_or_airport), popupMessage());
        // No search ran, so the listings fragment was never added.
        assertEquals(null, search.getSupportFragmentManager().findFragmentByTag("CharterListingsFragment"));
    }

    /** "City, ST" asks for the city and keeps only the city row, not its airport. */
    @Test
    public void cityWithStateKeepsOnlyTheCity() {
        CharterSearchActivity search = openFromDrawer();
        search.findViewById(R.id.expand_city_airport).performClick();
        search.findViewById(R.id.city_airport).performClick();
        List<String> lRows = typeCity(search, "Wichita, KS");
        // Adding the state makes the lookup return only the city row.
        assertEquals(1, lRows.size());
        assertEquals("Wichita, KS", lRows.get(0));
    }

    private static CharterSearchActivity openFromDrawer() {
        MainActivity main = startMain();
        main.findViewById(R.id.charter).performClick();
        return followStartedActivity(main, CharterSearchActivity.class);
    }

    private static String popupMessage() {
        // The latest dialog is the error popup just shown. It is dismissed after reading so it
        // does not stay open during later steps.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String sMessage = ((TextView) dialog.findViewById(R.id.errormessage)).getText().toString();
        dialog.dismiss();
        return sMessage;
    }

    private static List<String> typeCity(CharterSearchActivity search, String sText) {
        // Lets the pending fragment transaction run, so the dialog can be found by its tag.
        idleFor(100);
        CustomFilterAsyncTaskDialog<?> dialog = (CustomFilterAsyncTaskDialog<?>) search.getSupportFragmentManager().findFragmentByTag("CustomAsyncTaskDialog");
        dialog.etInput.setText(sText);
        // The 1.1 s of looper time after typing, then the wait for the progress bar pb to hide,
        // let the lookup triggered by the text finish.
        idleFor(1100);
        waitFor(() -> dialog.pb.getVisibility() == View.GONE);
        List<String> lRows = new ArrayList<>();
        // Rows are built fresh from the adapter, so rows not yet laid out are counted too; with no
        // adapter the result is an empty list.
        for (int i = 0; dialog.mListView.getAdapter() != null && i < dialog.mListView.getAdapter().getCount(); i++)
            lRows.add(rowText(dialog.mListView.getAdapter().getView(i, null, dialog.mListView)));
        return lRows;
    }
}
