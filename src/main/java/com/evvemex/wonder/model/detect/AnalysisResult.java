package com.evvemex.wonder.model.detect;

import android.graphics.Bitmap;

/**
 * A plain holder with no constructor logic; every field is null until assigned.
 */
public class AnalysisResult {
    /** The face detection reply for the photo. */
    public FaceDetectResponse response;
    /** The uploaded photo's url, which the face API calls name. */
    public String imageUrl;
    /** The photo as captured or picked. */
    public Bitmap faceBitmap;
    /** The image the face API made from the photo, once loaded. */
    public Bitmap resultBitmap;
}
