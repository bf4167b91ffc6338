/*
 * Drives each photo feature end to end under Robolectric. intro writes a generated JPEG, records
 * its path in the "wonder.camera.image" system property and starts AccessActivity with a "type"
 * extra. scan grants the camera permissions and follows to the next screen, and shoot captures,
 * confirms and waits for the page the landmarks lead to. assertMade then checks the bitmap the
 * page shows against the face rectangle that ProfileCache holds under a feature key. The camera,
 * result and rules tests reuse these static helpers in the same order: image first, then screen,
 * then capture, then the check.
 */
package com.evvemex.wonder.ui.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.evvemex.wonder.R;
import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.imagecache.ProfileCache;
import com.evvemex.wonder.model.detect.AnalysisResult;
import com.evvemex.wonder.model.detect.FaceRectangle;
import com.evvemex.wonder.ui.babycrush.BabyCrushActivity;
import com.evvemex.wonder.ui.camera.CameraActivity;
import com.evvemex.wonder.ui.result.ResultActivity;
import com.evvemex.wonder.ui.result.SingleResultActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The four photo features, each from its intro screen through the camera to the made image. */
public class PhotoFlowTest extends AppTest {
    /**
     * scan passes this pair to onRequestPermissionsResult together with two GRANTED results, so
     * this array and that result array must keep the same length and order.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void agingShowsTheAgedFaceForPremium() throws Exception {
        // Type 0 is aging: the result page gets type 0 back, and assertMade reads the "aging" key
        // with the grey check on.
        Activity access = intro(0);
        Host.buyPremium(access);
        Activity result = shoot(scan(access), SingleResultActivity.class);
        // The -1 default makes a missing extra fail instead of matching a real type.
        assertEquals(0, result.getIntent().getIntExtra("type", -1));
        assertMade(result, "aging", true);
    }

    @Test
    public void babyShowsTheMadeBabyOnceBothParentsAreShot() throws Exception {
        Activity access = intro(1);
        Host.buyPremium(access);
        Activity baby = scan(access);
        // The message is the activity's toString, so a wrong screen names itself when the test
        // fails.
        assertTrue(String.valueOf(baby), baby instanceof BabyCrushActivity);
        parent(baby, R.id.baby_iv_father);
        // With only the father shot, scan-now stays disabled; the mother's photo is what enables
        // it.
        assertFalse(baby.findViewById(R.id.baby_scan_now).isEnabled());
        parent(baby, R.id.baby_iv_mother);
        assertTrue(baby.findViewById(R.id.baby_scan_now).isEnabled());
        Host.click(baby.findViewById(R.id.baby_scan_now));
        // Baby has no camera step for its result: scan-now leads straight to SingleResultActivity,
        // which is waited for for up to 15000 ms.
        Activity result = Host.until(() -> Host.top() instanceof SingleResultActivity, 15000);
        assertEquals(1, result.getIntent().getIntExtra("type", -1));
        // The size check uses the mother's face rectangle, so the made baby image must match that
        // rectangle's size.
        assertMade(result, "baby_mother", false);
    }

    @Test
    public void faceSwapMakesTheGenderImageOnAFreePosition() throws Exception {
        // Face swap (type 3) runs without premium; row 1 is a free row, and tapping it requests
        // the "gender" image.
        Activity result = shoot(scan(intro(3)), ResultActivity.class);
        assertEquals(3, result.getIntent().getIntExtra("type", -1));
        tapItem(result, 1);
        assertMade(result, "gender", false);
    }

    @Test
    public void cosplayMakesTheCosplayImageForPremium() throws Exception {
        Activity access = intro(2);
        Host.buyPremium(access);
        Activity result = shoot(scan(access), ResultActivity.class);
        assertEquals(2, result.getIntent().getIntExtra("type", -1));
        // Without premium, cosplay row 2 is locked ("-LLLL" in ResultRulesTest), which is why this
        // test buys premium first.
        tapItem(result, 2);
        assertMade(result, "cosplay", false);
    }

    /** The intro screen as MainActivity's tile (or the cosplay intent) opens it, with a face in front of the camera. */
    static Activity intro(int type) throws Exception {
        // face=true draws the face shapes so the analysis can succeed; CameraErrorsTest passes
        // false to reach the failure path.
        camera(true);
        Application app = RuntimeEnvironment.getApplication();
        return Host.start(new Intent(app, AccessActivity.class).putExtra("type", type));
    }

    /** Scan, the camera permission asked and granted, then the screen that opens. */
    static Activity scan(Activity access) {
        Host.click(access.findViewById(R.id.access_button_scan));
        // Checks that the scan button asked for the camera before the test grants anything; if
        // nothing was asked, getLastRequestedPermission is null and this line throws.
        assertEquals(Manifest.permission.CAMERA, shadowOf(access).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // The shadow grant comes first, so permission checks also see both as granted when the
        // callback is then invoked directly with request code 1000.
        access.onRequestPermissionsResult(1000, CAMERA,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return Host.follow();
    }

    /** Captures the camera's frame, confirms it and waits for the landmarks to lead to the next screen. */
    public static Activity shoot(Activity camera, Class<? extends Activity> next) {
        assertTrue(String.valueOf(camera), camera instanceof CameraActivity);
        Host.click(camera.findViewById(R.id.camera_button));
        Host.click(camera.findViewById(R.id.camera_confirm));
        // Both conditions must hold: a camera that is still open, or some other screen on top,
        // keeps the wait going until 15000 ms.
        Activity top = Host.until(() -> camera.isFinishing() && next.isInstance(Host.top()), 15000);
        // The returned activity is asserted again, so a wrong screen fails with its own name in
        // the message.
        assertTrue(String.valueOf(top), next.isInstance(top));
        return top;
    }

    /** A parent's photo: the camera opened for a result, which the host hands back to the baby screen. */
    static void parent(Activity baby, int id) {
        Host.click(baby.findViewById(id));
        // The camera opened for the result; shoot then waits for BabyCrushActivity to be back on
        // top while the camera finishes.
        Activity camera = Host.follow();
        shoot(camera, BabyCrushActivity.class);
    }

    /** Writes a face-like (face=true) or one-colour JPEG and puts it in front of the camera. */
    public static File camera(boolean face) throws Exception {
        // A 300x400 canvas; CameraErrorsTest expects an album pick of this file to show as
        // "300x400".
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 90, 140));
        if (face) {
            // A light oval (140 wide, 210 high), two dark dots at y 170 and a red bar below them,
            // laid out like a face on the blue background.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(230, 190, 160));
            canvas.drawOval(80, 90, 220, 300, paint);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(120, 170, 10, paint);
            canvas.drawCircle(180, 170, 10, paint);
            paint.setColor(Color.rgb(180, 60, 60));
            canvas.drawRect(120, 240, 180, 252, paint);
        }
        // createTempFile makes a fresh file on every call, so each call leaves a new path in the
        // property.
        File file = File.createTempFile(face ? "face" : "plain", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The last call wins; anything that reads the property afterwards gets this newest file.
        System.setProperty("wonder.camera.image", file.getPath());
        return file;
    }

    /**
     * Returns null when the view has no drawable or a drawable that is not a BitmapDrawable; the
     * blur test uses null to mean no image is shown.
     */
    public static Bitmap shown(Activity result) {
        ImageView image = result.findViewById(R.id.image_view);
        return image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    public static void tapItem(Activity result, int position) {
        RecyclerView list = result.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // position must be on screen; ResultRulesTest widens the screen for this reason.
        Host.click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The page shows the server's image: the photo's face rectangle, not the photo itself (grey when aged). */
    public static void assertMade(Activity result, String key, boolean grey) {
        // The analysed photo stored under the feature's key holds both the server's face data and
        // the face bitmap the page shows first.
        AnalysisResult photo = ProfileCache.getInstance().get(key);
        FaceRectangle face = photo.response.faces[0].faceRectangle;
        // Reference comparison: the wait ends only once the page has replaced the original face
        // bitmap with a different bitmap.
        Host.waitFor(() -> shown(result) != null && shown(result) != photo.faceBitmap, 15000);
        Bitmap made = shown(result);
        assertNotSame(photo.faceBitmap, made);
        // Sizes are compared as "WxH" strings so a failure shows both; for example, a 140x210
        // rectangle must give a 140x210 image.
        assertEquals(face.width + "x" + face.height, made.getWidth() + "x" + made.getHeight());
        if (grey) {
            int pixel = made.getPixel(made.getWidth() / 2, made.getHeight() / 2);
            // Red and blue at the centre must lie within 11 of each other; the blue background
            // (40, 90, 140) differs by 100 and would fail.
            assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 12);
        }
    }
}
