package com.caltanix.sdk;

import android.app.Activity;
import android.content.Context;

import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.utils.LocalStorageUtils;

/**
 * What the game tells the SDK about its running state: the current activity, the current user and
 * offline mode.
 */
public class ContextConstantUtils {
    /**
     * Build flag for the China build, which reads the OAID instead of the Google Play ad id.
     */
    public static final boolean IS_CHINA = false;

    private static final String SDK_VERSION = "7.0.0";

    private static Activity currentActivity;
    // Never null: callers read the uid without a check.
    private static UserInfo currentUser = new UserInfo();
    private static boolean offLineMode = false;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Context getActiveContext() {
        return currentActivity;
    }

    /**
     * A null user is replaced by an empty one. The user's server id, level and VIP level are kept
     * as the most recent ones, which BI events fall back to while the current user has none.
     */
    public static void setCurrentUser(UserInfo user) {
        currentUser = user == null ? new UserInfo() : user;
        saveRecently("CONTEXT_UTILS_RECENTLY_SERVERID", currentUser.getGameServerId());
        saveRecently("CONTEXT_UTILS_RECENTLY_LEVEL", currentUser.getLevel());
        saveRecently("CONTEXT_UTILS_RECENTLY_VIPLEVEL", currentUser.getVipLevel());
    }

    private static void saveRecently(String key, String value) {
        if (value != null && currentActivity != null) {
            LocalStorageUtils.save(currentActivity, key, value);
        }
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static void setOffLineMode(boolean offLine) {
        offLineMode = offLine;
    }

    public static boolean isOffLineMode() {
        return offLineMode;
    }
}
