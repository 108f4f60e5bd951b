/*
 * Walks the app screen by screen without asserting anything. Each activity is built from the
 * Intent that the one before it started, so extras carry over just as in the app. The walk ends at
 * the first screen that starts nothing within the wait, so a screen waiting for user input is the
 * last one recorded.
 */
package com.prilenor.smartanju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric, its host here: MainActivity first, then each activity that the
 * current one starts. Prints each screen's texts and saves it as target/screens/<n>-<name>.png.
 * Run: mvn -B test -Dtest=AppLauncher -Dsmartanju.baseUrl=http://127.0.0.1:<port>/kaiming/
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int n = 1; activity != null; n++) {
            Intent next = null;
            // Up to 300 rounds of idling the main looper and sleeping 10 ms, about three seconds,
            // give network callbacks time to start the next activity. The loop stops as soon as an
            // Intent is taken.
            for (int i = 0; i < 300 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The capture happens after the wait, so it shows the screen just before the app moved
            // on, including any dialogs raised meanwhile.
            show(n, activity);
            // The class comes from the Intent's component name, and the same Intent is passed to
            // the builder so the next screen sees its extras.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(int n, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the w360dp-h640dp-xhdpi
        // qualifiers of @Config.
        Bitmap image = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        screen.draw(canvas);
        printTexts(screen);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                System.out.println("-- dialog " + dialog.getClass().getSimpleName());
                printTexts(window);
                // Each dialog that is still showing is drawn over a half-transparent black wash
                // (alpha 128 of 255). The canvas is shifted by half the size difference so the
                // dialog lands in the centre.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                canvas.translate((image.getWidth() - window.getWidth()) / 2f, (image.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
        }
        // Clearing the shown-dialog list keeps this screen's dialogs from being painted again on
        // the next screen.
        ShadowDialog.reset();
        File file = new File("target/screens", n + "-" + name + ".png");
        // mkdirs creates target/screens on first use; the n prefix keeps the files in the order
        // they were visited.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in parentheses, so form inputs still show what they
            // ask for.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("   " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
