package tallenix.material.template.dealer.app.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tallenix.material.template.dealer.app.AppTestBase;
import tallenix.material.template.dealer.app.MainActivity;
import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.DealerLandingActivity;
import tallenix.material.template.dealer.app.activities.DrilldownActivity;
import tallenix.material.template.dealer.app.activities.SplashPage;
import tallenix.material.template.dealer.app.fragments.LandingPageFragment;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class J7ScratchTest extends AppTestBase {

    static void shot(Activity a, String name) {
        try {
            idleFor(500);
            View decor = a.getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(b));
            new File("/tmp/j7-shots").mkdirs();
            try (OutputStream os = new FileOutputStream("/tmp/j7-shots/" + name + ".png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append("[").append(((TextView) v).getText()).append("] ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    static void log(String s) {
        System.out.println("J7>> " + s);
    }

    MainActivity start() {
        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        idleFor(1600);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> {
            ViewPager featured = main.findViewById(R.id.featuredpager);
            return featured != null && featured.getAdapter() != null && featured.getAdapter().getCount() > 0;
        });
        idleFor(1000);
        return main;
    }

    @Test
    public void landing() {
        MainActivity main = start();
        shot(main, "1-main");
        log("main texts: " + texts(main.getWindow().getDecorView()));
        log("subtitle: " + main.getSupportActionBar().getSubtitle());
        LinearLayout ll = main.findViewById(R.id.llDrilldownContainer);
        log("rows: " + ll.getChildCount());
        // featured card click
        ViewPager featured = main.findViewById(R.id.featuredpager);
        View card = featured.findViewById(R.id.card_view);
        log("card: " + card);
        if (card != null) {
            card.performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            log("card intent: " + i + " " + (i == null ? null : i.getExtras()));
        }
        // drawer industry rows
        try {
            main.findViewById(R.id.trailers).performClick();
            log("after trailers subtitle: " + main.getSupportActionBar().getSubtitle());
            idleFor(500);
            waitFor(() -> {
                ViewPager f = main.findViewById(R.id.featuredpager);
                return f.getVisibility() == View.VISIBLE;
            });
            idleFor(1000);
            shot(main, "2-trailers");
            log("trailers texts: " + texts(main.getWindow().getDecorView()));
        } catch (Throwable t) { t.printStackTrace(); }
        try {
            shadowOf(main).clickMenuItem(R.id.list);
            idleFor(2000);
            waitFor(() -> main.findViewById(R.id.featuredpager).getVisibility() == View.VISIBLE);
            shot(main, "3-list");
            log("list texts: " + texts(main.getWindow().getDecorView()));
            shadowOf(main).clickMenuItem(R.id.refresh);
            idleFor(2000);
            shot(main, "4-refresh");
        } catch (Throwable t) { t.printStackTrace(); }
        // landing rows
        try {
            LinearLayout rows = main.findViewById(R.id.llDrilldownContainer);
            for (int k = 0; k < rows.getChildCount(); k++) log("row " + k + ": " + texts(rows.getChildAt(k)));
            View search = null, industry = null;
            for (int k = 0; k < rows.getChildCount(); k++) {
                String t = texts(rows.getChildAt(k));
                if (t.contains("Search")) search = rows.getChildAt(k);
                if (t.contains("Construction")) industry = rows.getChildAt(k);
            }
            if (search != null) {
                search.performClick();
                log("search intent: " + shadowOf(main).getNextStartedActivity());
            }
            if (industry != null) {
                industry.performClick();
                Intent i = shadowOf(main).getNextStartedActivity();
                log("industry intent: " + i);
                DealerLandingActivity dl = Robolectric.buildActivity(DealerLandingActivity.class, i).setup().visible().get();
                waitFor(() -> {
                    LinearLayout r = dl.findViewById(R.id.llDrilldownContainer);
                    return r != null && r.getChildCount() > 0 && r.getVisibility() == View.VISIBLE;
                });
                idleFor(1000);
                shot(dl, "5-dealerlanding");
                log("dl texts: " + texts(dl.getWindow().getDecorView()));
                LinearLayout r = dl.findViewById(R.id.llDrilldownContainer);
                r.getChildAt(0).performClick();
                Intent di = shadowOf(dl).getNextStartedActivity();
                log("drill intent: " + di + " " + di.getExtras());
                DrilldownActivity dd = Robolectric.buildActivity(DrilldownActivity.class, di).setup().visible().get();
                idleFor(1000);
                shot(dd, "6-drill1");
                log("dd texts: " + texts(dd.getWindow().getDecorView()));
                for (int step = 0; step < 5; step++) {
                    ListView lv = findList(dd.getWindow().getDecorView());
                    if (lv == null) { log("no list"); break; }
                    final ListView flv = lv;
                    try { waitFor(() -> flv.getAdapter() != null && flv.getAdapter().getCount() > 0); } catch (Throwable t) { log("empty list"); break; }
                    idleFor(500);
                    int hc = lv.getHeaderViewsCount();
                    log("step " + step + " list " + lv.getId() + " headers " + hc + " count " + lv.getAdapter().getCount());
                    int pos = lv.getAdapter().getCount() > hc + 1 ? hc + 1 : hc;
                    if (pos >= lv.getAdapter().getCount()) pos = lv.getAdapter().getCount() - 1;
                    lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
                    idleFor(1500);
                    shot(dd, "7-drill-step" + step);
                    log("after step " + step + ": " + texts(dd.getWindow().getDecorView()));
                    Intent det = shadowOf(dd).getNextStartedActivity();
                    if (det != null) { log("started " + det); break; }
                }
                dd.onBackPressed();
                idleFor(1500);
                shot(dd, "8-back");
                log("after back: " + texts(dd.getWindow().getDecorView()));
            }
        } catch (Throwable t) { t.printStackTrace(); }
    }

    static ListView findList(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }
}
