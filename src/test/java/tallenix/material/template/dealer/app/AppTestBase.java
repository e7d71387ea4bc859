package tallenix.material.template.dealer.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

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
import tallenix.material.template.dealer.app.enums.Environment;
import tallenix.material.template.dealer.app.utils.Utils;

/**
 * Starts the replacement web API on a loopback port and points the app at it through the app's
 * own settings (environment "local", LocalIP), as a user of the settings would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ReplacementApi api;
    protected Context mContext;

    @BeforeClass
    public static void startApi() {
        api = ReplacementApi.start();
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void pointAppAtApi() {
        mContext = RuntimeEnvironment.getApplication();
        Utils.SetCurrentEnvironment(mContext, Environment.LOCAL);
        Utils.SetLocalIP(mContext, "127.0.0.1:" + api.getPort());
    }

    /** Lets this test's AsyncTasks finish and post here, so none posts into the next test. */
    @After
    public void finishTestTasks() {
        finishAsyncTasks();
    }

    /** Waits for the app's AsyncTasks, which run on real threads, and runs what they posted. */
    protected static void finishAsyncTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the app's AsyncTasks run on real threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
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
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
