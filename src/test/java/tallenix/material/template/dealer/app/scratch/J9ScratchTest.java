package tallenix.material.template.dealer.app.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tallenix.material.template.dealer.app.AppTestBase;
import tallenix.material.template.dealer.app.MainActivity;
import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.DetailsActivity;
import tallenix.material.template.dealer.app.activities.SplashPage;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class J9ScratchTest extends AppTestBase {

    @Test
    public void details() throws Exception {
        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        idleFor(1600);
        MainActivity main = followStartedActivity(splash, MainActivity.class);
        waitFor(() -> {
            ViewPager featured = main.findViewById(R.id.featuredpager);
            return featured != null && featured.getAdapter() != null && featured.getAdapter().getCount() > 0;
        });
        idleFor(500);
        ViewPager featured = main.findViewById(R.id.featuredpager);
        System.out.println("featured count " + featured.getAdapter().getCount() + " cur " + featured.getCurrentItem());
        View card = null;
        for (int i = 0; i < featured.getChildCount(); i++) {
            View c = featured.getChildAt(i).findViewById(R.id.card_view);
            System.out.println("child " + i + " " + ((TextView) featured.getChildAt(i).findViewById(R.id.make_model)).getText());
            if (card == null) card = c;
        }
        card.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("next " + next + " " + next.getExtras());
        DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, next).setup().get();
        waitFor(() -> d.findViewById(R.id.content_pb).getVisibility() == View.GONE);
        idleFor(1000);
        dump(d.getWindow().getDecorView(), "");
        show(d, "details");
    }

    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static void show(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (OutputStream os = new FileOutputStream("/tmp/j9-shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, os); }
    }
}
