/*
 * Runs Run once through JUnit, prints each failure's trace, and exits with 0 only when the run
 * succeeds. The test grants camera and storage permissions, launches the app and follows it for 6
 * s. It then taps each name in turn, following for 3 s after each tap. Finally it draws and prints
 * the top screen and any dialog that is showing.
 */
package com.evvemex.wonder.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * The start command: runs the app in Robolectric from its launcher, lets the splash and the
 * replies pass, taps the views named by the arguments (view id names, one screen after another;
 * a shown dialog first), then writes target/screen.png (and target/dialog.png while a dialog
 * shows) and prints the activity on top and the texts it shows.
 */
public final class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Robolectric loads its own copy of this class, so the taps travel as a property
        System.setProperty("start.taps", String.join(" ", args));
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @BeforeClass
        public static void server() throws Exception {
            Host.startServer();
        }

        @AfterClass
        public static void stop() {
            Host.stopServer();
        }

        @Test
        public void run() throws Exception {
            // the user allows what the app asks for
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Host.launch();
            // () -> false never holds, so until follows the app for the full 6 s and then returns
            // the top activity.
            Activity activity = Host.until(() -> false, 6000);
            // Arguments are split on runs of spaces; an empty property or a leading space yields
            // an empty entry, which is skipped.
            for (String tap : System.getProperty("start.taps", "").split(" +")) {
                if (tap.isEmpty()) {
                    continue;
                }
                Dialog dialog = shownDialog();
                // A showing dialog receives the tap, since its window lies over the activity.
                View screen = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                // Names are looked up as id resources in the activity's package. A result of 0
                // means no such id, and a real id whose view is not on this screen also ends in
                // null.
                int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
                View view = id == 0 ? null : screen.findViewById(id);
                if (view == null) {
                    // An unknown name fails the test, so main prints the trace and exits with 1.
                    throw new IllegalArgumentException(activity.getClass().getSimpleName() + " has no view " + tap);
                }
                System.out.println("tap " + tap + " on " + activity.getClass().getSimpleName());
                Host.click(view);
                // The activity on top after the tap becomes the screen for the next name.
                activity = Host.until(() -> false, 3000);
            }
            View root = activity.getWindow().getDecorView();
            File png = Host.screenshot(root, new File("target/screen.png"));
            System.out.println("screen: " + activity.getClass().getName());
            System.out.println("texts: " + Host.texts(root));
            Dialog dialog = shownDialog();
            if (dialog != null) {
                View shown = dialog.getWindow().getDecorView();
                System.out.println("dialog: " + dialog.getClass().getName() + " " + Host.texts(shown));
                System.out.println("dialog picture: " + Host.screenshot(shown, new File("target/dialog.png")).getAbsolutePath());
            }
            System.out.println("picture: " + png.getAbsolutePath());
        }

        /** The newest dialog that is still showing, or null. */
        private static Dialog shownDialog() {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // The list can hold dialogs that are no longer showing, so it is searched from the
            // newest for one that still is.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing()) {
                    return dialogs.get(i);
                }
            }
            return null;
        }
    }
}
