package tallenix.material.template.dealer.app.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import tallenix.material.template.dealer.app.AppTestBase;
import tallenix.material.template.dealer.app.MainActivity;
import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.SplashPage;
import tallenix.material.template.dealer.app.activities.SearchResultsActivity;
import tallenix.material.template.dealer.app.views.ArrayAdapterSearchView;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class J8ScratchTest extends AppTestBase {

    static void shot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (OutputStream os = new FileOutputStream("/tmp/j8-shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, os); }
    }

    MainActivity main() {
        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        idleFor(1600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
    }

    @Test
    public void toolbar() throws Exception {
        MainActivity main = main();
        Toolbar tb = main.findViewById(R.id.app_bar);
        MenuItem item = tb.getMenu().findItem(R.id.action_search);
        System.out.println("ITEM " + item);
        item.expandActionView();
        ArrayAdapterSearchView sv = (ArrayAdapterSearchView) item.getActionView();
        idleFor(100);
        shot(main, "main-search-open");
        sv.setQuery("Peterbilt", true);
        idleFor(100);
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? null : next.getExtras().get("oSearchParameterCollection")));
        SearchResultsActivity res = Robolectric.buildActivity(SearchResultsActivity.class, next).setup().visible().get();
        waitFor(() -> ((android.widget.ListView) res.findViewById(R.id.dynamic_list_view)) != null);
        idleFor(3000);
        waitFor(() -> { android.widget.ListView lv = res.findViewById(R.id.dynamic_list_view); return lv.getAdapter() != null && lv.getAdapter().getCount() > 0; });
        idleFor(3000);
        shot(res, "results-peterbilt");
        // quick find
        item.expandActionView();
        sv.setQuery("TR19PB", true);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        System.out.println("QF " + shadowOf(main).getNextStartedActivity());
        item.expandActionView();
        sv.setQuery("ZZ99ZZ", true);
        waitFor(() -> ShadowToast.getLatestToast() != null && "Invalid Quick Find Code".equals(ShadowToast.getTextOfLatestToast()));
        item.expandActionView();
        sv.getAutoCompleteTextView().showDropDown();
        idleFor(100);
        System.out.println("ADAPTER " + sv.getAutoCompleteTextView().getAdapter().getCount() + " " + sv.getAutoCompleteTextView().isPopupShowing());
        shot(main, "main-history");
    }
}
