package com.evvemex.wonder.host;

import android.app.Activity;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command: runs the app in Robolectric from its launcher, lets the splash and the
 * replies pass, taps the views named by the arguments (view id names, one screen after another),
 * then writes target/screen.png and prints the activity on top and the texts it shows.
 */
public final class Start {
    static String[] taps = new String[0];

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        taps = args;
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
            Host.launch();
            Activity activity = Host.until(() -> false, 6000);
            for (String tap : taps) {
                int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
                View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
                if (view == null) {
                    throw new IllegalArgumentException(activity.getClass().getSimpleName() + " has no view " + tap);
                }
                Host.click(view);
                activity = Host.until(() -> false, 3000);
            }
            View root = activity.getWindow().getDecorView();
            File png = Host.screenshot(root, new File("target/screen.png"));
            System.out.println("screen: " + activity.getClass().getName());
            System.out.println("texts: " + Host.texts(root));
            System.out.println("picture: " + png.getAbsolutePath());
        }
    }
}
