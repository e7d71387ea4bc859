package tallenix.material.template.dealer.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tallenix.material.template.dealer.app.activities.SplashPage;

/**
 * The start command (see README): Robolectric is the host. It starts the replacement web API,
 * points the app's preferences at it, launches SplashPage as the launcher does, follows it on to
 * MainActivity, and writes a screenshot of each screen under target/screenshots with the texts it shows.
 * Not part of the test run: its name does not end in Test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        show(splash, "1-SplashPage");

        // followStartedActivity expects SplashPage to have started MainActivity within these 1600
        // ms of idle looper time.
        idleFor(1600);
        MainActivity main = followStartedActivity(splash, MainActivity.class);
        // Waits until the featured pager has at least one page, so the screenshot shows loaded
        // content rather than an empty pager.
        waitFor(() -> {
            ViewPager featured = main.findViewById(R.id.featuredpager);
            return featured != null && featured.getAdapter() != null && featured.getAdapter().getCount() > 0;
        });
        // A further second lets work posted after the adapter fills run before the screenshot.
        idleFor(1000);
        show(main, "2-MainActivity");
    }

    private static void show(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor must already be laid out at
        // the size set in @Config.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown also checks ancestors, so hidden subtrees are skipped whole.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
