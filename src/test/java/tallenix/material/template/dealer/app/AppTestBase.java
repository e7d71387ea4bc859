package tallenix.material.template.dealer.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ReplacementApi;
import tallenix.material.template.dealer.app.activities.DrilldownActivity;
import tallenix.material.template.dealer.app.activities.SplashPage;
import tallenix.material.template.dealer.app.classes.Listing;
import tallenix.material.template.dealer.app.enums.Environment;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Starts the replacement web API on a loopback port and points the app at it through the app's
 * own settings (environment "local", LocalIP), as a user of the settings would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by every test of a subclass. Started once per class, so all its tests talk to one
     * server on one port.
     */
    protected static ReplacementApi api;
    protected Context mContext;

    @BeforeClass
    public static void startApi() {
        api = ReplacementApi.start();
    }

    @AfterClass
    public static void stopApi() {
        // Runs once after the last test of the class, so no test may stop the server itself.
        api.stop();
    }

    @Before
    public void pointAppAtApi() {
        // Set again before each test because Robolectric gives each test a fresh application. The
        // environment and host must be in place before any screen builds a request.
        mContext = RuntimeEnvironment.getApplication();
        Utils.SetCurrentEnvironment(mContext, Environment.LOCAL);
        // The server's port is known only after startApi, so the host is built here rather than
        // fixed in settings.
        Utils.SetLocalIP(mContext, "127.0.0.1:" + api.getPort());
    }

    /** Lets this test's AsyncTasks finish and post here, so none posts into the next test. */
    @After
    public void finishTestTasks() {
        finishAsyncTasks();
    }

    /** Waits for the app's AsyncTasks, which run on real threads, and runs what they posted. */
    protected static void finishAsyncTasks() {
        // The cast gives access to the pool's active count and queue, which the Executor type does
        // not expose.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both checks are needed. A task waiting in the queue leaves the active count at 0, and a
        // running task leaves the queue empty.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // onPostExecute is posted to the main looper, so results only reach the views once it
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the app's AsyncTasks run on real threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Fails after 15 s (15000 ms), so a condition that never holds cannot hang the run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Each pass runs what worker threads have posted so far, so the condition can become
            // true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 10 ms sleep gives the worker threads time instead of spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run, e.g. past a postDelayed. */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** The next activity the app started, created and shown as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T followStartedActivity(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each start can be followed only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The intent must name its component, since the match is on the class name.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        // Built from the started intent so its extras reach the activity. setup() takes it through
        // create, start and resume.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Launches SplashPage as the launcher does and returns the MainActivity it opens; its other starts are dropped. */
    protected static MainActivity startMain() {
        return startMain(false);
    }

    /** As startMain(), then waits for the dealer's featured carousel when asked. */
    protected static MainActivity startMain(boolean bWaitForFeatured) {
        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        // Advances the looper clock 1.6 s so the splash page's delayed start of MainActivity has
        // happened.
        idleFor(1600);
        MainActivity main = followStartedActivity(splash, MainActivity.class);
        // Later followStartedActivity calls then see only the starts a test itself causes.
        shadowOf(main).clearNextStartedActivities();
        if (bWaitForFeatured)
            waitFor(() -> texts(tab(main, 0)).contains("[Peterbilt 579]"));
        return main;
    }

    /** The main screen's featured carousel, once it shows its cards. */
    protected static ViewPager featured(MainActivity main) {
        waitFor(() -> {
            // Looked up again on every pass because the pager and its adapter may not exist yet.
            ViewPager featured = main.findViewById(R.id.featuredpager);
            return featured != null && featured.getAdapter() != null && featured.getChildCount() > 0;
        });
        return main.findViewById(R.id.featuredpager);
    }

    /** The view of a tab of the activity's pager. */
    protected static View tab(FragmentActivity activity, int nPosition) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The fragment's view is null until the fragment has created it. texts() of that null view
        // gives "".
        return ((Fragment) pager.getAdapter().instantiateItem(pager, nPosition)).getView();
    }

    /** The row under the container that shows only sText. */
    protected static View row(View container, String sText) {
        ViewGroup group = (ViewGroup) container;
        // Matches only a child whose sole visible non-empty text is sText, because texts() closes
        // each entry with "] ".
        for (int i = 0; i < group.getChildCount(); i++)
            if (texts(group.getChildAt(i)).equals("[" + sText + "] "))
                return group.getChildAt(i);
        throw new AssertionError("no row " + sText + " in " + texts(container));
    }

    /** The texts of the visible TextViews under v, each as "[text] ". */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A null view gives nothing. An invisible or gone view hides its whole subtree.
        if (v == null || v.getVisibility() != View.VISIBLE)
            return;
        // Empty texts add no "[] " entry.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append('[').append(((TextView) v).getText()).append("] ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The texts of the visible views under view, joined by spaces. */
    protected static String rowText(View view) {
        // A TextView's own visibility is not checked here; only the children of a group are
        // filtered.
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup gives "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE)
                sb.append(sb.length() > 0 ? " " : "").append(rowText(((ViewGroup) view).getChildAt(i)));
        return sb.toString().trim();
    }

    /** Taps the row showing sText in the open CustomAsyncTaskDialog, once its list has loaded. */
    protected static void pick(FragmentActivity activity, String sText) {
        // Lets the dialog fragment's transaction commit, so findFragmentByTag finds it.
        idleFor(100);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomAsyncTaskDialog");
        ListView list = dialog.getDialog().findViewById(R.id.list);
        // The dialog's list is filled asynchronously.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (rowText(list.getAdapter().getView(i, null, list)).equals(sText)) {
                list.performItemClick(null, i, i);
                idleFor(300);
                return;
            }
        throw new AssertionError("no row " + sText);
    }

    /** The listings list, once it shows rows. */
    protected static ListView results(Activity activity) {
        // Looked up again on every pass because the list may not exist until results arrive.
        waitFor(() -> {
            ListView list = activity.findViewById(R.id.dynamic_list_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        return activity.findViewById(R.id.dynamic_list_view);
    }

    /** The ids of the listings the results list shows, other rows left out. */
    protected static List<Integer> shownIDs(Activity results) {
        List<Integer> ids = new ArrayList<>();
        ListAdapter adapter = ((ListView) results.findViewById(R.id.dynamic_list_view)).getAdapter();
        // A null adapter gives an empty list. Rows that are not a Listing, or whose ListingID is 0
        // or less, are left out.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof Listing && ((Listing) adapter.getItem(i)).ListingID > 0)
                ids.add(((Listing) adapter.getItem(i)).ListingID);
        return ids;
    }

    /** The general (drill-down) tab of a DrilldownActivity. */
    protected static View general(DrilldownActivity drill) {
        // Index 1 of the pager is the general tab.
        return tab(drill, 1);
    }

    /** A list of the drill-down's general tab. */
    protected static ListView list(DrilldownActivity drill, int nListId) {
        return general(drill).findViewById(nListId);
    }

    /** Taps the row of a drill-down list that starts with sText, once it shows. */
    protected static void clickRow(DrilldownActivity drill, int nListId, String sText) {
        // "[" plus sText matches a text view whose text starts with sText.
        waitFor(() -> list(drill, nListId) != null && texts(list(drill, nListId)).contains("[" + sText));
        clickRow(list(drill, nListId), sText);
    }

    /** Taps the shown row of the list that starts with sText. */
    protected static void clickRow(ListView list, String sText) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("[" + sText)) {
                // Children are only the rows on screen, so the first visible position is added to
                // get the adapter position.
                int nPosition = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), nPosition, list.getItemIdAtPosition(nPosition));
                idleFor(1000);
                return;
            }
        }
        throw new AssertionError("no row " + sText + " in " + texts(list));
    }
}
