/*
 * Opens the settings and about screens from the main screen. The settings test checks that a
 * choice made in a dialog is stored through Utils and shown on its row. The about test follows the
 * legal list into the web view. keepSettings reads the list size and currency before each test and
 * restoreSettings writes them back afterwards, since the settings test changes both. choose picks
 * a row of the open dialog by its text.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tallenix.material.template.dealer.app.activities.AboutActivity;
import tallenix.material.template.dealer.app.activities.LegalActivity;
import tallenix.material.template.dealer.app.activities.SettingsActivity;
import tallenix.material.template.dealer.app.activities.WebViewActivity;
import tallenix.material.template.dealer.app.enums.ListViewSize;
import tallenix.material.template.dealer.app.utils.Utils;

public class SettingsAboutTest extends AppTestBase {

    private ListViewSize eListViewSize;
    private String sCurrency;

    @Before
    public void keepSettings() {
        eListViewSize = Utils.GetCurrentListViewSize(mContext);
        sCurrency = Utils.GetCurrentCurrency(mContext);
    }

    /** The app caches both settings in static fields, which outlive this test. */
    @After
    public void restoreSettings() {
        Utils.SetListViewSize(mContext, eListViewSize);
        Utils.SetCurrentCurrency(mContext, sCurrency);
    }

    /** The settings row: list size and currency are chosen, stored and shown; this test build lists the requests made. */
    @Test
    public void settingsStoreListSizeAndCurrencyAndListRecentRequests() {
        MainActivity main = startMain();
        main.findViewById(R.id.settings).performClick();
        SettingsActivity settings = followStartedActivity(main, SettingsActivity.class);

        settings.findViewById(R.id.rlListSize).performClick();
        // The cards entry maps to ListViewSize.LARGE, and the row then shows the cards label.
        choose(mContext.getString(R.string.settings_cards));
        assertEquals(ListViewSize.LARGE, Utils.GetCurrentListViewSize(mContext));
        assertEquals(mContext.getString(R.string.settings_cards), text(settings, R.id.tvListSize));

        settings.findViewById(R.id.rlCurrency).performClick();
        // The dialog offers name and code, but only the code EUR is stored and shown.
        choose("Euro (EUR)");
        assertEquals("EUR", Utils.GetCurrentCurrency(mContext));
        assertEquals("EUR", text(settings, R.id.tvCurrency));

        // The main screen's requests are already listed, and row 0 is the featured-listings
        // request.
        ListView requests = settings.findViewById(R.id.lvRecentRequests);
        assertEquals(View.VISIBLE, requests.getVisibility());
        assertTrue(requests.getAdapter().getCount() > 0);
        View row = requests.getAdapter().getView(0, null, requests);
        assertTrue(((TextView) row.findViewById(R.id.request)).getText().toString().contains("/GetDealerFeaturedListings?"));
    }

    /** The about row: name and version, then the legal list, whose row opens its page in the app's web view. */
    @Test
    public void aboutLeadsToLegalPagesInWebView() {
        MainActivity main = startMain();
        main.findViewById(R.id.about).performClick();
        AboutActivity about = followStartedActivity(main, AboutActivity.class);
        // The version line is the word Version followed by the input_VersionNumber string.
        assertEquals("Version " + mContext.getString(R.string.input_VersionNumber), text(about, R.id.tvVersion));

        about.findViewById(R.id.rlLegal).performClick();
        LegalActivity legal = followStartedActivity(about, LegalActivity.class);
        ListView rows = legal.findViewById(R.id.listView_Legal);
        String[] titles = mContext.getResources().getStringArray(R.array.legal_info);
        // There is one row per legal_info title, and row i shows titles[i].
        assertEquals(titles.length, rows.getAdapter().getCount());
        assertEquals(titles[1], ((TextView) rows.getChildAt(1)).getText().toString());

        // The titles and cnt_urls_legal arrays pair by index: tapping row 1 titles the web view
        // with titles[1] and loads cnt_urls_legal[1].
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        WebViewActivity web = followStartedActivity(legal, WebViewActivity.class);
        assertEquals(titles[1], web.getSupportActionBar().getTitle());
        assertEquals(mContext.getResources().getStringArray(R.array.cnt_urls_legal)[1],
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Taps the row of the open single-choice dialog that shows the text. */
    private static void choose(String sItem) {
        // Uses the most recent dialog and compares each item by its toString.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (sItem.equals(list.getAdapter().getItem(i).toString())) {
                // Stops at the first match; the idle lets the choice's handling run before the
                // caller checks the stored value.
                list.performItemClick(null, i, i);
                idleFor(100);
                return;
            }
        }
        // Reached only when no row matches, failing with the missing text.
        throw new AssertionError(sItem + " is not offered");
    }

    private static String text(android.app.Activity activity, int nId) {
        return ((TextView) activity.findViewById(nId)).getText().toString();
    }
}
