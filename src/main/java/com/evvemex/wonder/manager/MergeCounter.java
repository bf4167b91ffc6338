/*
 * Singleton that compares today's stored count with DAILY_LIMIT in canMerge and raises it in
 * recordMerge. Both go through todayCount, which treats a count saved under another day as zero.
 */
package com.evvemex.wonder.manager;

import android.content.Context;

import com.evvemex.wonder.cache.CacheStore;
import com.evvemex.wonder.util.DateUtils;

import java.util.Date;

/**
 * Counts the merges (generated pictures) made today against a fixed daily allowance. The count
 * and its day are kept in CacheStore; a new day starts again from zero.
 */
public class MergeCounter {
    public static final int DAILY_LIMIT = 5;
    private static final String KEY_DAY = "merge_day";
    private static final String KEY_COUNT = "merge_count";
    private static MergeCounter instance;

    private final Context context;

    private MergeCounter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MergeCounter getInstance(Context context) {
        if (instance == null) {
            synchronized (MergeCounter.class) {
                if (instance == null) {
                    instance = new MergeCounter(context);
                }
            }
        }
        return instance;
    }

    public boolean canMerge() {
        // At 5 merges today this is false until the date changes.
        return todayCount() < DAILY_LIMIT;
    }

    public void recordMerge() {
        CacheStore cache = CacheStore.getInstance(context);
        // Built on todayCount, so a stale day restarts: with 5 saved yesterday, the first merge
        // today stores 1 with today's date.
        int count = todayCount() + 1;
        cache.putString(KEY_DAY, today());
        cache.putInt(KEY_COUNT, count);
    }

    private int todayCount() {
        CacheStore cache = CacheStore.getInstance(context);
        // A missing day key, or any day text other than today's yyyy-MM-dd, gives zero.
        if (!today().equals(cache.getString(KEY_DAY, null))) {
            return 0;
        }
        return cache.getInt(KEY_COUNT, 0);
    }

    private static String today() {
        return DateUtils.formatDate(new Date(), "yyyy-MM-dd");
    }
}
