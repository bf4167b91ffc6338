/*
 * Captures a face from the live camera or the photo album, sends it for face detection and routes
 * the result by the int "type" extra. Through setState the screen moves between camera preview, a
 * still image awaiting confirmation, and analysis with a scan overlay. Confirming uploads the
 * shown image through ImageLoader, and on a usable response the landmarks animate over it.
 * openResultPage then stores the analysis in the shared profile cache under a key for the type. It
 * either opens a result screen or, for type 1, returns RESULT_OK to the caller.
 */
package com.evvemex.wonder.ui.camera;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvemex.wonder.R;
import com.evvemex.wonder.callback.BooleanCallback;
import com.evvemex.wonder.imagecache.ImageLoader;
import com.evvemex.wonder.imagecache.ProfileCache;
import com.evvemex.wonder.imagecache.ProfileCallback;
import com.evvemex.wonder.model.detect.AnalysisResult;
import com.evvemex.wonder.model.detect.FaceDetectResponse;
import com.evvemex.wonder.ui.base.BaseActivity;
import com.evvemex.wonder.ui.camera.view.LandmarkView;
import com.evvemex.wonder.ui.camera.view.ScanView;
import com.evvemex.wonder.ui.result.ResultActivity;
import com.evvemex.wonder.ui.result.SingleResultActivity;
import com.evvemex.wonder.util.BitmapDecoder;
import com.evvemex.wonder.util.DensityUtil;
import com.evvemex.wonder.util.EventTracker;
import com.evvemex.wonder.util.ImageUtils;
import com.google.android.cameraview.CameraView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CameraActivity extends BaseActivity {

    @BindView(R.id.camera)
    CameraView mCameraView;
    @BindView(R.id.scan_image_view)
    ImageView mImageView;
    @BindView(R.id.cameraActionBar)
    RelativeLayout mActionBar;
    @BindView(R.id.scan_action_1)
    LinearLayout mPreviewActions;
    @BindView(R.id.scan_action_2)
    LinearLayout mConfirmActions;
    @BindView(R.id.scan_view)
    ScanView mScanView;
    @BindView(R.id.scan_landmark_view)
    LandmarkView mLandmarkView;
    @BindView(R.id.scan_close_btn)
    Button mButtonClose;

    /**
     * The current state decides what setState shows and whether pause and resume touch the camera.
     */
    private static final int STATE_CAMERA = 0x00;
    private static final int STATE_IMAGE = 0x01;
    private static final int STATE_ANALYSIS = 0x02;

    private static final int REQ_ALBUM = 1001;

    /**
     * Draws the view as laid out, including its image scaling, into a new ARGB_4444 bitmap of the
     * same size; the canvas is shifted by the scroll offset so the visible area lands at the
     * origin. createBitmap rejects a zero width or height, so the view must already be laid out.
     */
    public static Bitmap captureView(View view) {
        if (view == null)
            return null;
        Bitmap img = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(img);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return img;
    }

    private int state;

    /**
     * Still image from the preview or the album; onConfirm does nothing while it is null.
     */
    private Bitmap capturedBitmap;

    private int type;

    /**
     * The upload takes a file, so the bitmap is written to a temp JPEG first, and a failed save
     * returns to camera state with an error toast. For types outside 0 to 3 the tracking event
     * goes out without a type attribute.
     */
    private void processImage(final Bitmap bitmap) {
        final File file = saveTempFile(bitmap);
        if (file == null || !file.exists()) {
            showAnalyzeError();
            return;
        }

        Map<String, String> attrs = new HashMap<>();
        String typeKey = null;
        switch (type) {
            case 0:
                typeKey = "aging";
                break;
            case 1:
                typeKey = "baby";
                break;
            case 3:
                typeKey = "gender";
                break;
            case 2:
                typeKey = "cosplay";
                break;
        }
        if (typeKey != null) {
            attrs.put("type", typeKey);
        }
        EventTracker.trackEventWithParams(this, "face_scan", attrs);

        ImageLoader loader = ImageLoader.getInstance(this);
        loader.uploadAndDetect(file, new ProfileCallback() {
            @Override
            public void onProfileLoaded(String imageUrl, FaceDetectResponse result) {
                log.info("imageUrl=" + imageUrl);
                // Only the first face is used, so the response must hold at least one face with
                // landmarks as well as an image URL; anything else counts as a failed analysis.
                if (result == null
                        || result.faces == null
                        || result.faces.length == 0
                        || result.faces[0].landmarks == null
                        || imageUrl == null) {
                    showAnalyzeError();
                    return;
                }

                log.info("result=" + result.toString());
                showResult(bitmap, imageUrl, result);
            }
        });
    }

    /**
     * Scales the first face's landmarks to the bitmap size and plays the landmark animation, and
     * only then opens the result page; the callback ignores its boolean.
     */
    private void showResult(final Bitmap bitmap, final String imageUrl, final FaceDetectResponse result) {
        mLandmarkView.setVisibility(View.VISIBLE);
        mLandmarkView.setLandmarks(result.faces[0].landmarks,
                bitmap.getWidth(),
                bitmap.getHeight());
        mLandmarkView.startAnimation(new BooleanCallback() {
            @Override
            public void onResult(boolean v) {
                openResultPage(bitmap, imageUrl, result);
            }
        });
    }

    /**
     * The name carries the current time in milliseconds, so uploads made at different milliseconds
     * get separate files in the cache directory; returns null when the JPEG cannot be written.
     */
    private File saveTempFile(Bitmap bitmap) {
        int quality = ImageUtils.compressQuality(bitmap, 90, 10, 100);
        String fileName = String.format("tmp_upload_%d.jpg", System.currentTimeMillis());
        File cacheDir = this.getCacheDir();
        File file = new File(cacheDir, fileName);
        if (ImageUtils.saveJpeg(bitmap, file, quality)) {
            return file;
        }
        return null;
    }

    /**
     * Each branch wraps the bitmap, URL and response in an AnalysisResult and stores it in the
     * process-wide cache, where the next screen reads it by key. Types 0, 2 and 3 open a result
     * screen and finish, while type 1 returns to its caller. Any other type does nothing and
     * leaves the screen in analysis state.
     */
    private void openResultPage(Bitmap bitmap, String imageUrl, FaceDetectResponse result) {
        if (type == 0) {
            AnalysisResult data = new AnalysisResult();
            data.faceBitmap = bitmap;
            data.imageUrl = imageUrl;
            data.response = result;
            ProfileCache.getInstance().put("aging", data);
            Intent resultIntent = new Intent(this, SingleResultActivity.class);
            resultIntent.putExtra("type", 0);
            startActivity(resultIntent);
            finish();
        } else if (type == 1) {
            AnalysisResult data = new AnalysisResult();
            data.faceBitmap = bitmap;
            data.imageUrl = imageUrl;
            data.response = result;
            // Parent 0 means father, and every other value is stored as mother.
            int who = getIntent().getIntExtra("parent", 0);
            if (who == 0) {
                ProfileCache.getInstance().put("baby_father", data);
            } else {
                ProfileCache.getInstance().put("baby_mother", data);
            }
            setResult(RESULT_OK);
            finish();
        } else if (type == 2) {
            AnalysisResult data = new AnalysisResult();
            data.faceBitmap = bitmap;
            data.imageUrl = imageUrl;
            data.response = result;
            ProfileCache.getInstance().put("cosplay", data);
            Intent resultIntent = new Intent(this, ResultActivity.class);
            resultIntent.putExtra("type", 2);
            startActivity(resultIntent);
            finish();
        } else if (type == 3) {
            AnalysisResult data = new AnalysisResult();
            data.faceBitmap = bitmap;
            data.imageUrl = imageUrl;
            data.response = result;
            ProfileCache.getInstance().put("gender", data);
            Intent resultIntent = new Intent(this, ResultActivity.class);
            resultIntent.putExtra("type", 3);
            startActivity(resultIntent);
            finish();
        }
    }

    /**
     * Resolves the picked URI to a file path through the media DATA column and decodes it with a
     * target size equal to the average screen side, e.g. (1080 + 1920) / 2 = 1500; returns null
     * when there is no cursor or the file does not exist.
     */
    private Bitmap loadBitmapFromUri(Intent data) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
        if (cursor == null)
            return null;
        cursor.moveToFirst();
        String imagePath = cursor.getString(0);
        cursor.close();
        File f = new File(imagePath);
        if (f.exists()) {
            int size = (DensityUtil.getScreenWidth(this) + DensityUtil.getScreenHeight(this)) / 2;
            return BitmapDecoder.decodeFile(imagePath, size);
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only album picks are handled; a missing intent or URI, as on a cancelled pick, leaves
        // the state unchanged.
        if (requestCode == REQ_ALBUM) {
            if (data != null && data.getData() != null) {
                Bitmap bitmap = loadBitmapFromUri(data);
                if (bitmap != null) {
                    mImageView.setImageBitmap(bitmap);
                    capturedBitmap = bitmap;
                    setState(STATE_IMAGE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        // Starting in camera state also starts the preview and hides the confirm actions.
        setState(STATE_CAMERA);
    }

    @Override
    protected void onDestroy() {
        if (mScanView != null) {
            mScanView.stopScan();
        }
        if (mLandmarkView != null) {
            mLandmarkView.cancelAnimation();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only the preview state keeps the camera running, so pause and resume touch it only then.
        if (state == STATE_CAMERA && mCameraView != null) {
            mCameraView.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (state == STATE_CAMERA && mCameraView != null) {
            mCameraView.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from a still image returns to the preview; from the preview or from analysis it
        // closes the screen.
        if (state == STATE_IMAGE) {
            setState(STATE_CAMERA);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.scan_cancel_btn)
    public void onCancel() {
        setState(STATE_CAMERA);
    }

    @OnClick(R.id.scan_confirm_btn)
    public void onConfirm() {
        if (capturedBitmap == null) {
            return;
        }
        setState(STATE_ANALYSIS);
        // Uploads what the image view shows, so the picture sent matches the on-screen framing;
        // the stored bitmap is used only when the capture returns null.
        Bitmap bitmap = captureView(mImageView);
        processImage(bitmap == null ? capturedBitmap : bitmap);
    }

    @OnClick(R.id.scan_album_btn)
    public void onClickAlbum() {
        try {
            // The catch covers the case where no app can handle the image pick, which
            // startActivityForResult reports by throwing.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQ_ALBUM);
        } catch (Exception e) {
            Toast.makeText(this, "Album not found", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.scan_close_btn)
    public void onClose() {
        finish();
    }

    @OnClick(R.id.scan_device_btn)
    public void onClickDevice() {
        // Any facing other than front switches to front, and front switches to back.
        int facing = mCameraView.getFacing();
        mCameraView.setFacing(facing == CameraView.FACING_FRONT ? CameraView.FACING_BACK : CameraView.FACING_FRONT);
    }

    @OnClick(R.id.scan_capture_btn)
    public void onClickCapture() {
        // TextureView.getBitmap gives null before its surface is ready; capturedBitmap then stays
        // null and confirming does nothing.
        TextureView preview = (TextureView) mCameraView.getPreView();
        Bitmap bitmap = preview.getBitmap();
        mImageView.setImageBitmap(bitmap);
        capturedBitmap = bitmap;
        setState(STATE_IMAGE);
    }


    /**
     * Sets the field first so onPause and onResume see the new state. Analysis hides the whole
     * action bar but leaves the preview and confirm groups as they were. Every state hides the
     * landmark view and stops its animation, and showResult makes it visible again afterwards.
     */
    private void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_CAMERA:
                if (mCameraView != null) {
                    mCameraView.start();
                }
                mCameraView.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.INVISIBLE);
                mScanView.setVisibility(View.INVISIBLE);
                mScanView.stopScan();
                mActionBar.setVisibility(View.VISIBLE);
                mPreviewActions.setVisibility(View.VISIBLE);
                mButtonClose.setVisibility(View.VISIBLE);
                mConfirmActions.setVisibility(View.INVISIBLE);
                break;
            case STATE_ANALYSIS:
                if (mCameraView != null && mCameraView.isCameraOpened()) {
                    mCameraView.stop();
                }
                mCameraView.setVisibility(View.INVISIBLE);
                mImageView.setVisibility(View.VISIBLE);
                mScanView.setVisibility(View.VISIBLE);
                mScanView.startScan();
                mActionBar.setVisibility(View.INVISIBLE);
                break;
            case STATE_IMAGE:
                if (mCameraView != null) {
                    mCameraView.stop();
                }
                mCameraView.setVisibility(View.INVISIBLE);
                mImageView.setVisibility(View.VISIBLE);
                mScanView.setVisibility(View.INVISIBLE);
                mScanView.stopScan();
                mActionBar.setVisibility(View.VISIBLE);
                mPreviewActions.setVisibility(View.INVISIBLE);
                mButtonClose.setVisibility(View.INVISIBLE);
                mConfirmActions.setVisibility(View.VISIBLE);
                break;
        }
        mLandmarkView.setVisibility(View.INVISIBLE);
        mLandmarkView.cancelAnimation();
    }


    /**
     * Returns to the live preview so the user can try again; setState also hides the scan overlay.
     */
    private void showAnalyzeError() {
        Toast.makeText(this, "Analyze Failed", Toast.LENGTH_SHORT).show();
        setState(STATE_CAMERA);
        mLandmarkView.cancelAnimation();
        mScanView.stopScan();
    }
}
