/*
 * Runs the app the way a launcher would and saves the rendered home screen as a PNG. The screen
 * size comes from the configured qualifiers, and real drawing comes from native graphics mode. The
 * splash is idled past its timed hand-off. The intent it recorded builds Tabhome, and the test
 * waits for the home feed to fill. The decor view is then drawn into a bitmap, and every text on
 * screen is printed.
 */
package com.tormevex.xiaoxue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.tormevex.testutil.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The start command (README): launch, splash, home screen to target/home.png, its texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenshot {

    @Test
    public void launch() throws Exception {
        TestServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // idleFor moves the looper clock forward, so the splash's delayed hand-off runs without
        // waiting six real seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        final Activity home = Robolectric.buildActivity(Tabhome.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        TestServer.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) home.findViewById(R.id.home_index_list)).getCount() > 0;
            }
        });
        // Real time lets work on other threads post its results, and the following idle runs them
        // on the main looper before drawing.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View root = home.getWindow().getDecorView();
        // A full-window bitmap, sized from the decor view's laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(png);
        // Quality 100 has no effect on lossless PNG output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("home screen saved to " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // off-screen views, such as the closed drawer's, are not visible
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped so that only visible labels are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The instanceof test in the loop condition means leaf views run no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
