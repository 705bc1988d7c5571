/*
 * A command-line entry runs the nested Robolectric test through JUnitCore and turns its outcome
 * into the process exit status. The test registers the host services and launches the first
 * screen. It then pumps the main looper for about two seconds. Next it walks the view trees of
 * that screen and of every dialog still showing, printing their texts. Last, it draws the decor
 * view into a bitmap and saves it as a PNG.
 */
package com.ce.android.base.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ce.android.base.app.testing.BackendRule;
import com.ce.android.base.app.testing.HostApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.concurrent.locks.LockSupport;

/**
 * Starts the program as the host would: the host Application (backend stand-in, "Other"
 * environment) and the manifest's services, then the launcher, and follows the activity it
 * starts. Prints that screen's visible texts and writes it as target/start-screen.png.
 */
public class Start {

    public static void main(String[] args) {
        // Set before runClasses, so the property is already in place when the Robolectric runner
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit status is 1 on any failure and 0 otherwise, and each failure's trace has
        // already gone to standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The qualifiers give the window a fixed size, so the decor view has a nonzero width and
     * height for createBitmap below. Native graphics makes draw produce real pixels.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void start() throws Exception {
            ((HostApplication) RuntimeEnvironment.getApplication()).registerServices();
            Activity screen = BackendRule.launch();
            // Each of the 100 passes idles the main looper and then parks for 20 ms, about two
            // seconds in all. This gives background work time to post its results back before the
            // screen is read.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                LockSupport.parkNanos(20_000_000);
            }
            System.out.println("== " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
            // The shown-dialogs list can keep dialogs that were already dismissed, so only those
            // still showing are printed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("== dialog");
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative, so a target directory must exist under the working directory
            // or the stream fails to open.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== written: target/start-screen.png");
        }

        /**
         * Works depth-first, so texts print in view-tree order. isShown also checks every
         * ancestor, so texts under a hidden group are skipped, as are empty ones.
         */
        private static void printTexts(View view) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
