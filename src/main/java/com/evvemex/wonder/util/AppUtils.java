/*
 * Two static lookups on the given context's package manager, one for the application label and one
 * for the version name, with no state kept between calls.
 */
package com.evvemex.wonder.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own label and version, read from the package manager.
 */
public class AppUtils {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // versionName can be null in the package info, which is why it is checked.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
