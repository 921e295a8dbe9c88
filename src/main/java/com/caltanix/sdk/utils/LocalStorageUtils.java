/*
 * Reads and writes strings, booleans and a first-launch time in the private SharedPreferences file
 * named by PREFS_NAME, and every method looks that file up again through the Context it is given.
 * Writes use apply, which updates the in-memory values at once and saves them to disk in the
 * background.
 */
package com.caltanix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value storage: one SharedPreferences file.
 */
public class LocalStorageUtils {
    private static final String PREFS_NAME = "caltanix_sdk_storage";
    private static final String KEY_FIRST_LAUNCH_TS = "first_launch_ts";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String retrieve(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean retrieveBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * The time of the first call, kept for every later call.
     */
    public static long getFirstLaunchTs(Context context) {
        long ts = prefs(context).getLong(KEY_FIRST_LAUNCH_TS, 0);
        // No entry and a stored 0 both count as unset, so the first call records the current time
        // and every later call returns that same value.
        if (ts <= 0) {
            ts = System.currentTimeMillis();
            prefs(context).edit().putLong(KEY_FIRST_LAUNCH_TS, ts).apply();
        }
        return ts;
    }
}
