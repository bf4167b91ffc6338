/*
 * Static, stateless helpers: decodeFile reads a file's bounds and then decodes it subsampled, and
 * mirror flips a bitmap through a scaling Matrix.
 */
package com.evvemex.wonder.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap helpers: decoding a file down to about a wanted size, and mirroring.
 */
public class BitmapDecoder {
    /**
     * Decodes the file with the largest power-of-two inSampleSize that keeps the longer side at
     * or above size, so a 4000 px photo asked for at 1500 is decoded at 2000. Returns null when
     * the file cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels, so the sample
        // size is known before any real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // A size of 0 or less skips the loop and decodes at full size. For 4000 and 1500,
        // 4000/2=2000 passes and 4000/4=1000 fails, so sampleSize ends at 2.
        while (size > 0 && longer / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns a copy mirrored horizontally (left and right swapped); null stays null.
     */
    public static Bitmap mirror(Bitmap source) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // An x scale of -1 reverses the columns, and createBitmap applies the matrix to the whole
        // source rectangle.
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
