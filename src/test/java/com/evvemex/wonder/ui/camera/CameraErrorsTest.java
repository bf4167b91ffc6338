/*
 * Covers the camera screen's side and failure paths: a photo with no face, a photo picked from the
 * gallery, and the quality search in ImageUtils. camera writes the JPEG through
 * PhotoFlowTest.camera and starts CameraActivity directly with type 0, skipping the intro and
 * permission steps. previewing counts the live preview as the camera view visible with the shutter
 * button shown.
 */
package com.evvemex.wonder.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.evvemex.wonder.R;
import com.evvemex.wonder.host.AppTest;
import com.evvemex.wonder.host.Host;
import com.evvemex.wonder.ui.access.PhotoFlowTest;
import com.evvemex.wonder.util.ImageUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Random;

public class CameraErrorsTest extends AppTest {
    static Activity camera(boolean face) throws Exception {
        PhotoFlowTest.camera(face);
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("type", 0));
    }

    /**
     * isShown needs the view and every ancestor to be visible, so a hidden parent also makes this
     * false.
     */
    static boolean previewing(Activity camera) {
        return camera.findViewById(R.id.camera_view).getVisibility() == View.VISIBLE
                && camera.findViewById(R.id.camera_button).isShown();
    }

    @Test
    public void plainPhotoHasNoFaceAndReturnsToThePreview() throws Exception {
        Activity camera = camera(false);
        Host.click(camera.findViewById(R.id.camera_button));
        // After capture the taken photo replaces the preview.
        assertFalse(previewing(camera));
        Host.click(camera.findViewById(R.id.camera_confirm));
        // The wait allows up to 15000 ms; the assertion after it is repeated so that a timeout
        // fails with the message.
        Host.until(() -> "Analyze Failed".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals("Analyze Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(previewing(camera));
        // A failed analysis keeps the camera on top instead of moving to a result page.
        assertEquals(camera, Host.top());
    }

    @Test
    public void albumPhotoIsDecodedFromItsDataColumn() throws Exception {
        Activity camera = camera(true);
        // A second call writes another face file and returns it; this is the path the cursor below
        // serves.
        File photo = PhotoFlowTest.camera(true);
        Host.click(camera.findViewById(R.id.camera_album));
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://gallery/photos/7");
        // The cursor has one row (moveToFirst is true) and returns the file path for every column,
        // so whichever column the app reads as its data column, it gets this path.
        shadowOf(camera.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return photo.getPath();
            }

            // close does nothing, so the app's call to close the cursor is harmless.
            @Override
            public void close() {
            }
        });
        // Delivers the pick to the camera as if the gallery had returned it with RESULT_OK.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Host.settle(50);
        ImageView image = camera.findViewById(R.id.image_view);
        // The album photo must show at its full 300x400 size.
        assertEquals("300x400", size((BitmapDrawable) image.getDrawable()));
        assertTrue(camera.findViewById(R.id.camera_confirm).isShown());
    }

    @Test
    public void photoThatFitsNoSizeIsCompressedAtQualityZeroAtMost() {
        // Random noise compresses poorly. Seed 1 gives the same pixels on every run, and OR-ing
        // with 0xff000000 makes each pixel fully opaque.
        Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                noise.setPixel(x, y, random.nextInt() | 0xff000000);
            }
        }
        // With these arguments no quality is good enough, so the search must end at 0, the lowest
        // quality.
        assertEquals(0, ImageUtils.compressQuality(noise, 95, 0, 0));
    }

    static String size(BitmapDrawable d) {
        return d.getBitmap().getWidth() + "x" + d.getBitmap().getHeight();
    }
}
