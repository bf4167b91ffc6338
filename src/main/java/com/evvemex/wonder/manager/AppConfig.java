/*
 * Singleton whose public fields callers read directly, for instance VipManager reading mode to
 * pick a paywall. The constructor layers the stored reply over the field defaults once; update
 * then applies each new reply in place and replaces the stored text. apply reads every key with
 * the current value as fallback, so it only overwrites what the reply names.
 */
package com.evvemex.wonder.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.logging.Logger;

import org.json.JSONObject;

/**
 * Remote configuration: product ids, prices, paywall mode and flags. Starts from the defaults
 * below, then takes the last params reply stored in CacheStore ("app_config"), so a reply keeps
 * its effect across restarts. The params reply uses the field names as keys, plus "tracking" and
 * "show" for the two flags; keys it leaves out keep their current value.
 */
public class AppConfig {
    private static final String CACHE_KEY = "app_config";
    private static AppConfig instance;

    private final Context context;

    public String vipProductId = "face_wonder_week";
    public String vipWeekProductId = "face_wonder_week";
    public String vipMonthProductId = "face_wonder_month";
    public String vipYearProductId = "face_wonder_year";
    /** The single product VipSingleActivity sells. */
    public String aqProductId = "face_wonder_week";

    public String vipPrice = "$4.99";
    public String vipMonthPrice = "$9.99";
    public String vipYearPrice = "$29.99";
    public String aqPrice = "$4.99";

    /** 0 opens the two-plan paywall (VipActivity), any other value the single-product one. */
    public int mode = 0;
    public int freePreviewCount = 0;
    public int freePreviewDelay = 0;
    public int freePreviewSkip = 0;

    /**
     * Kept private and read through isTrackingEnabled and isShowEnabled, where any value above
     * zero means on.
     */
    private int tracking = 0;
    private int show = 0;

    private AppConfig(Context context) {
        this.context = context.getApplicationContext();
        String stored = CacheStore.getInstance(this.context).getString(CACHE_KEY, null);
        if (!TextUtils.isEmpty(stored)) {
            // Unparseable stored text is logged and the defaults stay in force.
            try {
                apply(new JSONObject(stored));
            } catch (Exception e) {
                Logger.logWithTag("AppConfig", "stored config unreadable: " + e);
            }
        }
    }

    /**
     * Built from the first caller's context; later contexts are ignored.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig(context);
                }
            }
        }
        return instance;
    }

    public boolean isTrackingEnabled() {
        // For example tracking 2 gives true, while 0 or -1 gives false.
        return tracking > 0;
    }

    public boolean isShowEnabled() {
        return show > 0;
    }

    /**
     * Takes a params reply and stores it for the next launches.
     */
    public void update(JSONObject data) {
        // A null reply changes neither the fields nor the stored copy.
        if (data == null) {
            return;
        }
        apply(data);
        // Stores this reply alone, not the merged values, so after a restart only the defaults
        // plus this reply apply: if an earlier reply set vipPrice and this one sends only mode,
        // vipPrice returns to $4.99 at the next launch.
        CacheStore.getInstance(context).putString(CACHE_KEY, data.toString());
    }

    private void apply(JSONObject data) {
        vipProductId = data.optString("vipProductId", vipProductId);
        vipWeekProductId = data.optString("vipWeekProductId", vipWeekProductId);
        vipMonthProductId = data.optString("vipMonthProductId", vipMonthProductId);
        vipYearProductId = data.optString("vipYearProductId", vipYearProductId);
        aqProductId = data.optString("aqProductId", aqProductId);
        vipPrice = data.optString("vipPrice", vipPrice);
        vipMonthPrice = data.optString("vipMonthPrice", vipMonthPrice);
        vipYearPrice = data.optString("vipYearPrice", vipYearPrice);
        aqPrice = data.optString("aqPrice", aqPrice);
        // optInt takes a number or numeric string; any other value keeps the current one.
        mode = data.optInt("mode", mode);
        freePreviewCount = data.optInt("freePreviewCount", freePreviewCount);
        freePreviewDelay = data.optInt("freePreviewDelay", freePreviewDelay);
        freePreviewSkip = data.optInt("freePreviewSkip", freePreviewSkip);
        tracking = data.optInt("tracking", tracking);
        show = data.optInt("show", show);
    }
}
