package com.evvemex.wonder.model.detect;

import android.graphics.Bitmap;

/**
 * A plain holder with no constructor logic; every field is null until assigned.
 */
public class AnalysisResult {
    public FaceDetectResponse response;
    public String label;
    public Bitmap faceBitmap;
    public Bitmap annotatedBitmap;
}
