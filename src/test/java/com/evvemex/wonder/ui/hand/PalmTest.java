/*
 * One long test walks through the palm feature. It waits for the params reply to store
 * "handAnswer" in SharedPrefs, then drives HandActivity's permission requests, the two-hand
 * HandCameraActivity capture, the loading dialog's timed steps, the four-line reading and the
 * paywall. The helpers read TextViews and the latest dialog's texts, and second moves the main
 * looper on by one second. Each step builds on the activities and dialog left by the one before,
 * so the order cannot change.
 */
package com.evvemex.wonder.ui.hand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.wonder.R;
import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.ui.camera.HandCameraActivity;
import com.evvemex.wonder.util.SharedPrefs;
import com.evvemex.wonder.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PalmTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String loadingText() {
        // Collects every text in the latest dialog's window, so the check passes whichever view
        // shows the step text.
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    private static void second() {
        // Runs the main-looper tasks due within the next second, which moves the loading dialog on
        // by one step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The tall h1200dp screen lets all four reading rows lay out; getChildCount below counts only
     * rows that are laid out.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void palmScanReadsFourLinesBehindThePaywallUntilPremium() throws Exception {
        // the params reply at start stores the palm answers
        assertTrue(Host.waitFor(() -> SharedPrefs.getString(app, "handAnswer") != null, 8000));
        // These stored answers are used later to check that each row's reading is one of them.
        JSONObject answers = new JSONObject(SharedPrefs.getString(app, "handAnswer"));

        Activity hand = Host.start(new Intent(app, HandActivity.class));
        Host.click(hand.findViewById(R.id.hand_button_scan));
        String[] asked = shadowOf(hand).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // The first scan only asks for permissions; no camera opens yet.
        assertFalse(Host.follow() instanceof HandCameraActivity);
        // camera allowed, storage denied for good: asked no more, no camera
        Object request = shadowOf(hand).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1001 with results in the order asked, camera then storage; the denial must
        // not cause a new request, which the identity check that follows proves.
        hand.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED});
        assertSame(request, shadowOf(hand).getLastRequestedPermission());
        assertFalse(Host.follow() instanceof HandCameraActivity);
        // Once both are granted, the same callback opens the camera.
        shadowOf(app).grantPermissions(asked);
        hand.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        Activity camera = Host.follow();
        assertTrue(String.valueOf(camera), camera instanceof HandCameraActivity);
        // the nav back button leaves the camera; the scan opens it again
        Host.click(camera.findViewById(R.id.btn_nav_back));
        assertTrue(camera.isFinishing());
        Host.click(hand.findViewById(R.id.hand_button_scan));
        camera = Host.follow();
        assertTrue(String.valueOf(camera), camera instanceof HandCameraActivity);

        // The first shot is the left hand; after one take_picture the sign switches to the right.
        assertEquals(camera.getString(R.string.hand_left_sign), text(camera, R.id.leftOrRight_sign));
        Host.click(camera.findViewById(R.id.take_picture));
        assertEquals(camera.getString(R.string.hand_right_sign), text(camera, R.id.leftOrRight_sign));
        // The right-hand icon must differ from the resource icon and be its horizontal mirror.
        Bitmap icon = BitmapFactory.decodeResource(camera.getResources(), R.drawable.ic_camera_hand);
        Bitmap shown = ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.hand_icon_img)).getDrawable()).getBitmap();
        assertFalse("a right hand differs from the left", shown.sameAs(icon));
        int w = icon.getWidth();
        // Samples every seventh pixel. Shown pixel x must equal icon pixel w-1-x; for example,
        // with w=100, x=0 is compared with 99.
        for (int x = 0; x < w; x += 7) {
            for (int y = 0; y < icon.getHeight(); y += 7) {
                assertEquals("mirrored", icon.getPixel(w - 1 - x, y), shown.getPixel(x, y));
            }
        }
        // The second shot opens HandAnswerActivity and finishes the camera.
        Host.click(camera.findViewById(R.id.take_picture));
        Activity answer = Host.follow();
        assertTrue(String.valueOf(answer), answer instanceof HandAnswerActivity);
        assertTrue(camera.isFinishing());

        // loading steps, one a second, then the reading
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        int[] steps = {R.string.loading_view_sign_one, R.string.loading_view_sign_two,
                R.string.loading_view_sign_three, R.string.loading_view_sign_four};
        // Each step's text is checked before one second passes, so the dialog must show the four
        // steps in this order, one per second.
        for (int step : steps) {
            assertTrue(loadingText(), loadingText().contains(answer.getString(step)));
            second();
        }
        // After the last step, settling lets the dialog close before the reading is checked.
        Host.settle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(answer.getString(R.string.hand_answer_title), text(answer, R.id.text_nav_title));

        RecyclerView lines = answer.findViewById(R.id.index_recycler);
        assertEquals(4, lines.getChildCount());
        String[] names = {"Love", "Wealth", "Health", "Life"};
        for (int i = 0; i < 4; i++) {
            View row = lines.getChildAt(i);
            assertEquals(names[i] + " Line", ((TextView) row.findViewById(R.id.index_title)).getText().toString());
            // The score must be between 70 and 100, both ends included.
            int score = Integer.parseInt(((TextView) row.findViewById(R.id.progress_index)).getText().toString());
            assertTrue(names[i] + " " + score, score >= 70 && score <= 100);
            JSONArray texts = answers.getJSONArray(names[i]);
            List<String> stored = new ArrayList<>();
            for (int k = 0; k < texts.length(); k++) {
                stored.add(texts.getString(k));
            }
            String reading = ((TextView) row.findViewById(R.id.abstractx)).getText().toString();
            // The row's reading must be one of the stored texts for that line's name.
            assertTrue(reading, stored.contains(reading));
        }

        // not premium: blurred, "show result" opens the paywall from source 9
        View blur = answer.findViewById(R.id.rela_blurry);
        assertEquals(View.VISIBLE, blur.getVisibility());
        // The blurred image arrives later, so the test waits up to 3000 ms for its drawable.
        assertTrue(Host.waitFor(() -> ((ImageView) answer.findViewById(R.id.img_blurry)).getDrawable() != null, 3000));
        Host.click(answer.findViewById(R.id.result_show_result));
        Intent paywall = shadowOf(app).getNextStartedActivity();
        assertNotNull(paywall);
        assertTrue(paywall.getComponent().getClassName().startsWith("com.evvemex.wonder.ui.vip.Vip"));
        // Source 9 marks the palm paywall; the 0 default makes a missing extra fail.
        assertEquals(9, paywall.getIntExtra("source", 0));

        Host.buyPremium(answer);
        // Settling lets the purchase hide the blur.
        Host.settle(50);
        assertEquals(View.GONE, blur.getVisibility());
    }
}
