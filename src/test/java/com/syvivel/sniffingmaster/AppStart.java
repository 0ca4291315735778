/*
 * A single Robolectric test drives the app from MainActivity through each activity it starts, then
 * renders the final screen to a PNG. The shared activity variable always holds the newest screen,
 * so the screenshot shows the last one reached.
 */
package com.syvivel.sniffingmaster;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvivel.sniffingmaster.domain.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part of launching the app under Robolectric. It grants the storage
 * permissions a user grants at first launch, starts MainActivity, follows each activity started,
 * prints each screen's class and texts, and saves the last screen as target/screen.png.
 * Run by the README's start command, not by the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Native graphics mode is what makes root.draw below produce real pixels.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before any activity is built, so checks made during creation
        // already pass.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.MANAGE_EXTERNAL_STORAGE");
        // Registers an external storage folder so that code that needs one finds it.
        ShadowEnvironment.addExternalDir("storage");
        // setup runs create, start, resume and visible in order.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity);
        Intent next;
        // Each started intent is taken off the queue once, so the loop ends when the newest screen
        // starts nothing more.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent without a component, such as a chooser or a view intent, names no class to
            // build, so it is printed and the walk stops.
            if (next.getComponent() == null) {
                System.out.println("intent: " + next);
                break;
            }
            // A started class that is not an Activity makes asSubclass throw and fails the test.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            // Thirty rounds of 100 ms, about 3 s in all, let work on other threads post back and
            // the main looper run it before the texts are read.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            print(activity);
        }
        View root = activity.getWindow().getDecorView();
        // Exact 1080 by 1920 specs force a full-screen layout, since nothing here has sized the
        // window.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect; the target folder must
            // already exist or the stream fails to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Prints the activity's class name and then every visible text in its window.
     */
    private static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // An invisible or gone view skips its whole subtree, even children marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and each printed text is indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, giving a depth-first listing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
