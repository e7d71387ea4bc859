/*
 * Checks the splash launcher and the start-up checks: the test build's direct start, the
 * production validation run by reflection on the splash page's private validateDealer, and the
 * retry-or-close error dialog when the server is unreachable. It also checks that RequestHelper
 * reports a read failure as an error, and the version status the service gives for this build and
 * for older version numbers. OlderBuild is a splash page whose resources answer
 * input_VersionNumber with the static sVersion. Code that reads that string through such an
 * activity therefore sees whichever version was set before the activity was built.
 */
package tallenix.material.template.dealer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tallenix.material.template.dealer.app.activities.SplashPage;
import tallenix.material.template.dealer.app.enums.ApplicationStatus;
import tallenix.material.template.dealer.app.helpers.AppVersioningSearchHelper;
import tallenix.material.template.dealer.app.helpers.RequestHelper;
import tallenix.material.template.dealer.app.helpers.UserHelper;
import tallenix.material.template.dealer.app.network.JSONRequests;
import tallenix.material.template.dealer.app.utils.UserUtils;
import tallenix.material.template.dealer.app.utils.Utils;

public class LaunchTest extends AppTestBase {

    /** The launcher's start: a hosted test build skips validation and lands once on the dealer's page; Back leaves the app. */
    @Test
    public void splashSkipsValidationAndShowsLandingPage() {
        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        // The toast shows that the test build skipped validation during setup.
        assertEquals("Skipping validation", ShadowToast.getTextOfLatestToast());

        // Idling past the splash delay lets the splash start MainActivity; the next assertion
        // checks that it starts only one activity.
        idleFor(1600);
        MainActivity main = followStartedActivity(splash, MainActivity.class);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ViewPager pager = main.findViewById(R.id.pager);
        // The main pager has one tab per supported event type.
        assertEquals(Utils.getSupportedEventTypes(main).size(), pager.getAdapter().getCount());
        // The featured pager fills asynchronously, so the poll waits for an adapter with at least
        // one page.
        waitFor(() -> {
            ViewPager featured = main.findViewById(R.id.featuredpager);
            return featured != null && featured.getAdapter() != null && featured.getAdapter().getCount() > 0;
        });

        // The splash is out of the history, so Back from the landing page leaves the app.
        assertTrue(splash.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The checks a production start runs: the stored user signs in again and the refused subscription ends service. */
    @Test
    public void storedUserSignsInAgainAndRefusedDealerShowsEndOfService() throws Exception {
        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        // Signs in directly through the request class and stores the user, so the checks start
        // with a stored user to sign in again.
        UserHelper oLogin = new JSONRequests(splash).authenticateUser("demo@example.com", "password1", Utils.getDefaultIndustry(splash).sFormalTitle);
        UserUtils.SetUser(splash, oLogin.oUser);

        // Production checks are not run by this build's start, so they are invoked here by hand.
        runLaunchChecks(splash);
        View eos = splash.findViewById(R.id.endOfServiceWrapper);
        // Idling inside each poll moves the looper forward, so the checks' callbacks run while the
        // test waits.
        waitFor(() -> { idleFor(100); return eos.getVisibility() == View.VISIBLE; });

        assertTrue(((TextView) splash.findViewById(R.id.tvEOS)).getText().toString().contains("no longer in service"));
        assertTrue(UserUtils.isUserLoggedIn(splash));
        // The stored auth hash still equals the first login's hash after the checks signed the
        // user in again.
        assertEquals(oLogin.oUser.sUserAuthIDHash, UserUtils.GetUser(splash).sUserAuthIDHash);
    }

    /** An unreachable server does not pass the checks: the error dialog retries them or closes the app. */
    @Test
    public void unreachableServerOffersRetryOrClose() throws Exception {
        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        // Port 1 has nothing listening, so the checks fail and show an error dialog.
        Utils.SetLocalIP(mContext, "127.0.0.1:1");

        runLaunchChecks(splash);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button runs the checks again; the wait passes once a new dialog has
        // replaced the first one.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != first);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(splash::isFinishing);
    }

    /** A reply whose read fails midway is an error, not a shorter reply taken as the whole. */
    @Test(expected = IOException.class)
    public void replyCutOffMidwayIsAnError() throws IOException {
        // The stream delivers one complete JSON line and then throws, and the test passes only if
        // that IOException reaches the caller instead of the partial text being returned.
        RequestHelper.convertStreamToString(new SequenceInputStream(new ByteArrayInputStream("{\"bSuccess\":true}\n".getBytes()), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("Connection reset");
            }
        }));
    }

    /** The version search and get give the status of this build and of older builds (OlderBuild: another input_VersionNumber). */
    @Test
    public void versionChecksGiveStatusOfEachBuild() throws Exception {
        // The current build is supported, 1.6.0 is deprecating and 1.5.2 is deprecated.
        assertEquals(ApplicationStatus.SUPPORTED, versionStatus(Robolectric.buildActivity(SplashPage.class).setup().get()));
        OlderBuild.sVersion = "1.6.0";
        assertEquals(ApplicationStatus.DEPRECATING, versionStatus(Robolectric.buildActivity(OlderBuild.class).setup().get()));
        OlderBuild.sVersion = "1.5.2";
        assertEquals(ApplicationStatus.DEPRECATED, versionStatus(Robolectric.buildActivity(OlderBuild.class).setup().get()));
        // Both out-of-date messages tell the user to check the app store for an update.
        for (int nMessage : new int[] { R.string.appoutofdate, R.string.versionnolongersupported })
            assertTrue(mContext.getString(nMessage).toLowerCase().contains("please check the app store for an updated version"));
    }

    /**
     * The version search must return exactly one id; the status comes from fetching that id,
     * narrowed to a short for the request.
     */
    private static ApplicationStatus versionStatus(SplashPage build) throws Exception {
        JSONRequests oRequests = new JSONRequests(build);
        AppVersioningSearchHelper oSearch = oRequests.GetAppVersionSearch();
        assertEquals(1, oSearch.lApplicationVersionIDs.size());
        return oRequests.GetAppVersionByID((short) oSearch.lApplicationVersionIDs.get(0).intValue()).appVersion.eStatus;
    }

    /** SplashPage's own check sequence (re-login, DoPreAppVerification), which this test build's start skips. */
    private static void runLaunchChecks(SplashPage splash) throws Exception {
        // getDeclaredMethod reaches the private method, and setAccessible allows the call; any
        // exception the method throws arrives wrapped in InvocationTargetException.
        Method validateDealer = SplashPage.class.getDeclaredMethod("validateDealer");
        validateDealer.setAccessible(true);
        validateDealer.invoke(splash);
    }

    /**
     * A splash page whose resources answer input_VersionNumber with sVersion and every other
     * string as usual.
     */
    public static class OlderBuild extends SplashPage {
        /**
         * Shared by all instances, so it must be set before each activity is built.
         */
        static String sVersion;
        private Resources mResources;

        @Override
        public Resources getResources() {
            // The wrapping Resources is built once per activity, on first use, from the base's
            // assets, display metrics and configuration.
            if (mResources == null) {
                Resources base = super.getResources();
                mResources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.input_VersionNumber ? sVersion : super.getString(id);
                    }
                };
            }
            return mResources;
        }
    }
}
