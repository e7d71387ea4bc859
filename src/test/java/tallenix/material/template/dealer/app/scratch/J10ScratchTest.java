package tallenix.material.template.dealer.app.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tallenix.material.template.dealer.app.AppTestBase;
import tallenix.material.template.dealer.app.MainActivity;
import tallenix.material.template.dealer.app.R;
import tallenix.material.template.dealer.app.activities.LoginActivity;
import tallenix.material.template.dealer.app.activities.SplashPage;
import tallenix.material.template.dealer.app.utils.UserUtils;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class J10ScratchTest extends AppTestBase {

    @Test
    public void login() throws Exception {
        new File("/tmp/j10-shots").mkdirs();
        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        idleFor(1600);
        MainActivity main = followStartedActivity(splash, MainActivity.class);
        idleFor(500);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        idleFor(1000);
        show(main, "1-drawer");
        main.findViewById(R.id.login).performClick();
        LoginActivity login = followStartedActivity(main, LoginActivity.class);
        idleFor(500);
        show(login, "2-login");
        ((EditText) login.findViewById(R.id.editTextUser)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("nope");
        System.out.println("enabled " + login.findViewById(R.id.log_in).isEnabled());
        login.findViewById(R.id.log_in).performClick();
        waitFor(() -> login.findViewById(R.id.pbContent).getVisibility() == View.GONE);
        idleFor(1000);
        show(login, "3-wrongpw");
        dump(login.getWindow().getDecorView(), "");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("   ");
        login.findViewById(R.id.log_in).performClick();
        idleFor(300);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d + " " + (d != null ? ((TextView) d.findViewById(android.R.id.message)).getText() : ""));
        show(login, "4-blank");
        d.dismiss();
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("password1");
        login.findViewById(R.id.log_in).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        System.out.println("logged in " + UserUtils.isUserLoggedIn(login) + " " + UserUtils.GetUser(login).sUserDisplayName + " finishing " + login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        System.out.println("next " + next + " " + next.getExtras());
        MainActivity main2 = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleFor(1000);
        show(main2, "5-main-after-login");
        dumpTexts(main2.getWindow().getDecorView());
        ((DrawerLayout) main2.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        idleFor(1000);
        show(main2, "6-drawer-loggedin");
        main2.findViewById(R.id.rlUsernameWrapper).performClick();
        idleFor(1000);
        show(main2, "7-drawer-expanded");
        main2.findViewById(R.id.logout).performClick();
        idleFor(300);
        Dialog c = ShadowDialog.getLatestDialog();
        System.out.println("confirm " + ((TextView) c.findViewById(android.R.id.message)).getText());
        show(main2, "8-confirm");
        ((android.support.v7.app.AlertDialog) c).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1500);
        System.out.println("logged in after logout " + UserUtils.isUserLoggedIn(main2));
        show(main2, "9-after-logout");
    }

    static void dumpTexts(View v) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0)
            System.out.println("TEXT " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dumpTexts(((ViewGroup) v).getChildAt(i));
    }

    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? safeName(v) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); }
    }

    static void show(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (OutputStream os = new FileOutputStream("/tmp/j10-shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, os); }
    }
}
