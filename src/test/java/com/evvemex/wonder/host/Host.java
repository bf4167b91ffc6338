/*
 * Drives the app under Robolectric the way Android would. startServer must run before the
 * application is created, since it points the app's API and storage properties at the ApiServer.
 * launch and start build activities and record their controllers in started, which top, follow,
 * recreate and reset all walk. settle, waitFor and until let time pass by idling the paused main
 * looper in frames while sleeping real time, so network threads can answer. follow turns
 * startActivity requests into started activities and passes results back through callers, and
 * reset tears all of this down between tests.
 */
package com.evvemex.wonder.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.android.volley.RequestQueue;
import com.evvemex.billing.BillingStandIn;
import com.evvemex.server.ApiServer;
import com.evvemex.wonder.billing.PurchaseFlow;
import com.evvemex.wonder.http.request.encrypted.RequestManager;
import com.evvemex.wonder.manager.AppConfig;
import com.evvemex.wonder.manager.DeviceIds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The host's part, as Android would do it: starts the API server stand-in and points the app's
 * settings at it, launches the launcher activity, lets time pass, starts each activity the app
 * asks for, and shows what is on the screen.
 */
public final class Host {
    /**
     * One for each JVM run: startServer creates it once and stopServer clears it, so a later start
     * makes a new one.
     */
    private static ApiServer server;
    private static final Duration FRAME = Duration.ofMillis(16);
    /**
     * Controllers in start order; top picks the newest one that is not finishing.
     */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * Maps an activity started for a result to the activity that asked for it, until follow hands
     * the result back.
     */
    private static final Map<Activity, Activity> callers = new HashMap<>();

    private Host() {
    }

    /** Call before the application is created (a @BeforeClass does that under Robolectric). */
    public static ApiServer startServer() throws Exception {
        if (server == null) {
            server = ApiServer.start();
            // The API host and the storage endpoint both point at the same server.
            System.setProperty("wonder.api.host", server.url());
            System.setProperty("wonder.storage.endpoint", server.url());
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Forgets the app's singletons, so the next test's application starts afresh. */
    public static void reset() throws Exception {
        for (ActivityController<? extends Activity> controller : started) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // an activity that cannot be torn down is left as it is
            }
        }
        started.clear();
        callers.clear();
        // the app's process ends with the test: replies still under way reach no later test
        Field requests = RequestManager.class.getDeclaredField("instance");
        requests.setAccessible(true);
        if (requests.get(null) != null) {
            Field queue = RequestManager.class.getDeclaredField("queue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(requests.get(null))).cancelAll(request -> true);
        }
        BillingStandIn.reset();
        DeviceIds.resetUserAgent();
        // R.class lies four levels below the classes root, inside com/evvemex/wonder, so four
        // getParent calls reach the root that the names are made relative to.
        Path classes = Paths.get(Host.class.getClassLoader().getResource("com/evvemex/wonder/R.class").toURI())
                .getParent().getParent().getParent().getParent();
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(classes.resolve("com/evvemex/wonder"))) {
            // Each .class path becomes a binary name: com/evvemex/wonder/ui/Foo$Bar.class becomes
            // com.evvemex.wonder.ui.Foo$Bar, which Class.forName also accepts for nested classes.
            files.filter(p -> p.toString().endsWith(".class"))
                    .forEach(p -> names.add(classes.relativize(p).toString().replace(File.separatorChar, '.')
                            .replaceAll("\\.class$", "")));
        }
        names.add("android.support.v4.content.LocalBroadcastManager");
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The static flag is set back to true, so a click that disabled it in this test cannot
        // block the next test's first click.
        enabled.set(null, true);
        for (String name : names) {
            // initialize=false loads a class without running its static initializer, so the walk
            // itself creates no new instances.
            Class<?> type = Class.forName(name, false, Host.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final fields whose type is the class itself, the usual
                // singleton holder, are nulled; constants and other statics are kept.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Launches the activity that the manifest names as the launcher, as the launcher would. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            // frames come as a display's vsync does, not all at once, so endless animations end idle()
            ShadowChoreographer.setPaused(true);
            ShadowChoreographer.setFrameDelay(FRAME);
            // setup() takes the activity through create, start, resume and visible. The controller
            // is recorded before settle runs the first frame and any posted work.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            settle(0);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the activity and creates it again, as a configuration change does. */
    public static Activity recreate(Activity activity) {
        // The controller keeps its place in started, so top and follow see the recreated instance.
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                // the new window draws its first frame at once, as recreate() waits for its focus
                ShadowChoreographer.setPaused(false);
                controller.recreate();
                ShadowChoreographer.setPaused(true);
                return controller.get();
            }
        }
        throw new IllegalArgumentException("not started by the host: " + activity);
    }

    /** Runs the main looper, with real time for the network threads, for the given time. */
    public static void settle(long millis) {
        // At least one round runs even for 0 millis. Each round advances looper time by one frame
        // and sleeps 10 ms of real time, and one more frame follows the deadline.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
    }

    /** Makes the user premium as a buyer does: a purchase that the test itself marks paid. */
    public static void buyPremium(Activity activity) {
        // The purchase is marked paid before the flow starts. The one-element array lets the
        // callback set the flag that waitFor polls, and after a 10 s timeout this returns without
        // failing.
        BillingStandIn.setNextPurchasePaid(true);
        boolean[] done = new boolean[1];
        new PurchaseFlow(activity).launchSubscribe(1, AppConfig.getInstance(activity).vipMonthProductId,
                success -> done[0] = true);
        waitFor(() -> done[0], 10000);
    }

    /** Lets looper time and real time pass until the condition holds, at most the given time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // A condition that is already true returns at once; otherwise each round idles 100 ms of
        // looper time and sleeps 20 ms of real time.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
        return true;
    }

    /** Starts each activity the app asked for, as Android would, and returns the one on top. */
    public static Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Drains every intent the application recorded, oldest first, including ones started while
        // earlier ones were being set up.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            Activity caller = top();
            ShadowActivity.IntentForResult forResult = caller == null ? null
                    : shadowOf(caller).peekNextStartedActivityForResult();
            // The top activity's pending for-result request counts only when its intent matches
            // next under filterEquals, which ignores extras.
            boolean wantsResult = forResult != null && forResult.intent.filterEquals(next);
            if (wantsResult) {
                // Pops the matched record so that a later round cannot match it again.
                shadowOf(caller).getNextStartedActivityForResult();
            }
            // Intents for other packages are consumed without starting anything.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                Activity started = start(next);
                if (wantsResult) {
                    callers.put(started, caller);
                }
            }
        }
        // a finished activity that was started for a result hands it back, as Android does
        for (Activity done : new ArrayList<>(callers.keySet())) {
            if (done.isFinishing()) {
                // The caller receives the finished activity's intent together with the result code
                // and data that activity set.
                shadowOf(callers.remove(done)).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
            }
        }
        // then Android destroys each finished activity
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        return top();
    }

    /** The newest started activity that is not finishing. */
    public static Activity top() {
        // Searching from the newest means a finishing activity on top leaves the one below it as
        // the top; null is returned when none is left.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Lets time pass and follows the app until the condition holds. */
    public static Activity until(BooleanSupplier condition, long millis) {
        // follow runs inside the condition, so activities started during the wait are picked up
        // each round; a condition that never holds simply waits out the full time.
        waitFor(() -> {
            follow();
            return condition.getAsBoolean();
        }, millis);
        // A final follow catches starts and finishes from the last round, whether or not the
        // condition held.
        return follow();
    }

    public static void click(View view) {
        view.performClick();
        settle(50);
    }

    /** The texts shown on the activity's screen, in view order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any of its ancestors is not visible, so hidden
        // subtrees add nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the view to a PNG file. */
    public static File screenshot(View root, File file) throws Exception {
        // A view that has not been laid out has size 0, and createBitmap needs at least 1 by 1.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
