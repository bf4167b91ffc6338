/*
 * Static conversions from density-independent units to pixels, plus screen width and height, each
 * read fresh from the context's resources on every call.
 */
package com.evvemex.wonder.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Unit conversions and screen size, from the context's display metrics. Results are rounded to
 * the nearest pixel.
 */
public class DensityUtil {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values: 10 dp at density 2.75 is 27.5,
        // plus 0.5 is 28.0, so the result is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
