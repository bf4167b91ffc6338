/*
 * Plays a list of video URIs one after another on a TextureView, wrapping back to the first after
 * the last. Playback needs both a surface and a list: onSurfaceTextureAvailable and setPlaylist
 * each call startPlay, which builds a fresh MediaPlayer for the current URI and prepares it
 * asynchronously. onPrepared starts playback, and onCompletion advances the index and starts the
 * next URI. The preparing flag keeps a second prepare from starting while one is pending.
 * releasePlayer frees the player whenever the list changes or the surface goes away, and video
 * size changes recompute the view transform.
 */
package com.evvemex.wonder.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.evvemex.wonder.logging.Logger;

import java.util.List;

public class TextureVideoPlayer extends TextureView
        implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnErrorListener {
    private Logger log = Logger.forClass(getClass());
    private Context context;
    private MediaPlayer mediaPlayer;
    /**
     * index grows without limit; getCurrentUri wraps it with modulo, so with 3 URIs an index of 4
     * plays the second one.
     */
    private int index;
    /**
     * True from onSurfaceTextureAvailable until onSurfaceTextureDestroyed; startPlay does nothing
     * outside that span.
     */
    private boolean surfaceReady;
    private boolean preparing;
    private List<Uri> uris;
    /**
     * Wraps the SurfaceTexture for MediaPlayer. It is created when the texture becomes available
     * and released when the texture is destroyed.
     */
    private Surface surface = null;

    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Also ends a pending prepare. reset() is taken in every state, where stop() is refused while
     * preparing or after an error.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        preparing = false;
    }

    /**
     * Scales the video to cover the whole view with its aspect ratio kept, then centers it.
     * widthRatio and heightRatio undo the TextureView's stretch to the view size, and scale fits
     * the larger side. For a 400x400 view and an 800x400 video: ratios 2 and 1, scale 1, drawn
     * width 800, tx -200, ty 0.
     */
    private void updateTransform(float videoWidth, float videoHeight) {

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();

        // Returns early on any zero or negative size, which avoids division by zero and keeps the
        // previous transform.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return;

        final float widthRatio = videoWidth / viewWidth;
        final float heightRatio = videoHeight / viewHeight;

        // Cross-multiplying compares the aspect ratios without dividing. When the video is
        // relatively wider than the view, height sets the scale and the width overflows.
        float scale = viewWidth * videoHeight < viewHeight * videoWidth ? (viewHeight / videoHeight) : (viewWidth / videoWidth);

        log.info("videoWidth=" + videoWidth + ", videoHeight=" + videoHeight + ", viewWidth=" + getWidth() + ", viewHeight=" + getHeight() + ", scale=" + scale);

        final Matrix matrix = new Matrix();
        matrix.setScale(widthRatio, heightRatio, 0, 0);
        matrix.postScale(scale, scale, 0, 0);

        // Half the leftover space on each axis; it is negative when the video overflows, which
        // centers the crop.
        float tx = (viewWidth - (viewWidth * widthRatio * scale)) / 2;
        float ty = (viewHeight - (viewHeight * heightRatio * scale)) / 2;
        log.info("translateX = " + tx + ", translateY = " + ty);
        matrix.postTranslate(tx, ty);
        setTransform(matrix);
    }

    private void init(Context context){
        this.context = context;
        setSurfaceTextureListener(this);
    }

    private void startPlay() {
        log.info("startPlay");
        // Without a surface there is nothing to draw into, so playback waits for
        // onSurfaceTextureAvailable.
        if (!surfaceReady) return;

        // A prepare is already pending; onPrepared, onError and releasePlayer clear the flag.
        if (preparing) return;

        final Uri uri = getCurrentUri();
        if (uri == null) return;

        try {
            // Each URI gets a fresh MediaPlayer; the previous one is reset and released first.
            releasePlayer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.prepareAsync();
            // preparing is set only after prepareAsync returns. If any step above throws, the
            // exception is printed and nothing plays until the next setPlaylist or surface
            // availability.
            preparing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri getCurrentUri() {
        // A null or empty list yields null, and startPlay stops there.
        if (uris == null || uris.size() == 0) return null;
        return uris.get(index % uris.size());
    }

    /**
     * Replaces the list and plays it from its first entry; an empty or null list plays nothing.
     */
    public void setPlaylist(final List<Uri> uris) {
        // Releasing first drops any pending prepare and clears preparing. Without it, startPlay
        // would return early and the new list would not start.
        releasePlayer();
        this.uris = uris;
        index = 0;
        startPlay();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        log.info("onCompletion");
        // With a single URI the same video plays again. startPlay releases the finished player
        // before creating the next one.
        index++;
        startPlay();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debugWithTag("onError", "what=" + what + ", extra=" + extra);
        // Clearing preparing lets a later startPlay build a new player. Returning false makes
        // MediaPlayer call onCompletion too, which moves on to the next URI.
        preparing = false;
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        log.info("onPrepared");
        preparing = false;
        mp.start();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The int dimensions are widened to floats for the transform math.
        updateTransform(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface is wrapped each time the texture becomes available, and startPlay hands it
        // to the new player.
        this.surface = new Surface(surface);
        surfaceReady = true;
        startPlay();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        this.surface.release();
        this.surface = null;
        releasePlayer();
        // Returning true lets the TextureView release the SurfaceTexture itself, after the Surface
        // and player above have been freed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
