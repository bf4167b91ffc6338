/*
 * Stand-in for com.google.android.cameraview.CameraView (Google's CameraView library, which no
 * registry serves). It stands in for the camera device: the frame it "sees" is the image file
 * named by the system property "wonder.camera.image", else a plain grey frame of the view's size.
 * Only the members CameraActivity and HandCameraActivity call are here.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CameraView extends FrameLayout {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    private final Preview preview;
    private int facing = FACING_BACK;
    private boolean autoFocus;
    private boolean opened;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new Preview(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The image file the camera "sees"; the setting is read here only. */
    private static String seenImagePath() {
        return System.getProperty("wonder.camera.image");
    }

    /** The seen image decoded from its bytes, or null when there is none or it cannot be read. */
    private static Bitmap seenImage() {
        String path = seenImagePath();
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The frame in front of the lens at the given size: the image file scaled to cover it and
     * centred (as a preview fills its view), or a plain frame. The front camera is mirrored.
     */
    Bitmap frame(int width, int height) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Bitmap image = seenImage();
        if (image == null) {
            canvas.drawColor(Color.rgb(128, 128, 128));
            return frame;
        }
        float scale = Math.max(width / (float) image.getWidth(), height / (float) image.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - image.getWidth() * scale) / 2, (height - image.getHeight() * scale) / 2);
        if (facing == FACING_FRONT) {
            matrix.postScale(-1, 1, width / 2f, height / 2f);
        }
        canvas.drawBitmap(image, matrix, null);
        return frame;
    }

    /**
     * Here start() only sets the opened flag and redraws, so no camera device is opened and no
     * callbacks fire; in the library, start() opens the camera and begins its preview.
     */
    public void start() {
        opened = true;
        invalidate();
    }

    public void stop() {
        opened = false;
        invalidate();
    }

    public boolean isCameraOpened() {
        return opened;
    }

    /**
     * Here facing only mirrors the drawn frame when it equals FACING_FRONT; in the library it
     * switches to the camera device facing that way.
     */
    public void setFacing(int facing) {
        this.facing = facing;
        invalidate();
    }

    public int getFacing() {
        return facing;
    }

    /**
     * Here the autofocus value is stored and never read; the library applies it to the open
     * camera's focus mode.
     */
    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /** The preview, a TextureView whose getBitmap() is the frame the camera sees. */
    public View getPreView() {
        return preview;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Without a GPU the TextureView draws no frame (it leaves its area clear), so the open
        // camera's frame is drawn over it here.
        if (opened && getWidth() > 0 && getHeight() > 0) {
            canvas.drawBitmap(frame(getWidth(), getHeight()), 0, 0, null);
        }
    }

    private class Preview extends TextureView {
        Preview(Context context) {
            super(context);
        }

        @Override
        public Bitmap getBitmap() {
            return frame(getWidth(), getHeight());
        }
    }
}
