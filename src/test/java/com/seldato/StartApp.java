/*
 * Boots the app under Robolectric with native graphics, then dumps its main screen to standard
 * output and to an image. It first registers three fake launcher activities with the shadow
 * package manager and grants the permissions the app's own package requests. It then builds
 * SplashActivity, reads back the intent the splash started, and builds MainActivity from that
 * intent, so the main screen starts as it would after the splash. After AppTest.settle it prints
 * the action bar tabs, the app list rows with their tick state, and the header and body setting
 * rows, then draws the window into target/main.png.
 */
package com.seldato;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seldato.activity.MainActivity;
import com.seldato.activity.SplashActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: launches the app as Android does and prints its main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Each name gives a package com.example.<lowercase name>, so "Mail" becomes
        // com.example.mail with activity com.example.mail.Main labelled Mail. All three answer the
        // same MAIN/LAUNCHER intent, so a launcher query returns three entries.
        for (String name : new String[]{"Camera", "Mail", "Photos"}) {
            String pkg = "com.example." + name.toLowerCase();
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = pkg;
            activity.name = pkg + ".Main";
            activity.nonLocalizedLabel = name;
            activity.applicationInfo = new ApplicationInfo();
            activity.applicationInfo.packageName = pkg;
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = activity;
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the package requests none, so the grant is skipped in
        // that case.
        if (own.requestedPermissions != null) {
            shadowOf(app).grantPermissions(own.requestedPermissions);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric does not run the started activity. The splash's startActivity call is only
        // recorded, and this line reads that recorded intent back.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches and lays out the window, so the decor view gets a real width and
        // height for the bitmap drawn at the end.
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        AppTest.settle();
        ActionBar bar = main.getSupportActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            System.out.println("Tab: " + bar.getTabAt(i).getText());
        }
        ListView list = main.findViewById(R.id.application_list_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView inflates a fresh row for each position, so every adapter
            // entry is read, including entries that would be off screen.
            View row = list.getAdapter().getView(i, null, list);
            boolean ticked = ((android.widget.CheckBox) row.findViewById(R.id.application_list_item_selected)).isChecked();
            System.out.println("App: [" + (ticked ? "x" : " ") + "] "
                    + ((TextView) row.findViewById(R.id.application_list_item_text)).getText());
        }
        // Every child of both groups is read as a settings row holding a title view and a summary
        // view.
        ViewGroup header = main.findViewById(R.id.ll_header), body = main.findViewById(R.id.ll_body);
        for (ViewGroup group : new ViewGroup[]{header, body}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = group.getChildAt(i);
                System.out.println("Setting: " + ((TextView) row.findViewById(R.id.item_setting_title)).getText()
                        + " - " + ((TextView) row.findViewById(R.id.item_setting_summary)).getText());
            }
        }
        View decor = main.getWindow().getDecorView();
        // createBitmap throws if the width or height is zero, which is why the activity was made
        // visible first.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The path is relative to the test's working directory. Try-with-resources closes the
        // stream even if compress throws. PNG is lossless, so the quality value 100 has no effect.
        try (OutputStream out = new FileOutputStream("target/main.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
