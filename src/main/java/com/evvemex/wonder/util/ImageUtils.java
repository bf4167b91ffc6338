package com.evvemex.wonder.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

  // Lowers the JPEG quality in steps of 10 until the output fits maxKB or min is reached.
  public static int compressQuality(Bitmap bitmap, int input, int min, int maxKB) {
    int quality = input;

    ByteArrayOutputStream out = new ByteArrayOutputStream();

    while (true) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
      // Integer division floors the size, so a 1,535-byte result counts as 1 KB.
      if ((out.toByteArray().length / 1024) > maxKB) {
        // The result can end below min: from 95 with min 10, the steps run 85 … 15, 5 and return
        // 5. It never goes below 0, the lowest quality that compress takes.
        if (quality > min && quality > 0) {
          // Clearing first stops the next attempt from appending to the previous bytes.
          out.reset();
          quality = Math.max(quality - 10, 0);
        } else {
          return quality;
        }
      } else {
        return quality;
      }
    }
  }

  /**
   * Returns false if the file cannot be opened or written.
   */
  public static boolean saveJpeg(Bitmap bitmap, File file, int quality) {
    FileOutputStream fo = null;
    try {
      fo = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fo);
      fo.flush();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      if (fo != null) {
        try {
          fo.close();
        } catch (Exception e) {
        }
      }
    }
  }
}
