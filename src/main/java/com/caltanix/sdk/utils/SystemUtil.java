/*
 * Answers questions about the device, the package and the settings through Android system
 * services. Most methods use the active context from ContextConstantUtils rather than one passed
 * in. Most calls are plain reads, but getNetworkState also writes the shared isNetWorkAvailable
 * flag. getDisplay returns null when there is no active context.
 */
package com.caltanix.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.caltanix.sdk.ContextConstantUtils;

import java.util.Locale;

/**
 * Facts about the system's state. Methods without a Context use the current activity.
 */
public class SystemUtil {
    /**
     * Whether the last network check found a connection.
     */
    public static boolean isNetWorkAvailable = true;

    private static Context context() {
        return ContextConstantUtils.getActiveContext();
    }

    /**
     * Current wall-clock time in milliseconds, not a span since the app started.
     */
    public static long getAppLiveTime() {
        return System.currentTimeMillis();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static long getFirstInstallTime(Context context) {
        try {
            // Install time in epoch milliseconds, taken from DeviceUtils' package info; it is 0 if
            // the package lookup fails.
            return DeviceUtils.getPackageInfo(context, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getWebAgent() {
        try {
            // When the WebView default agent can't be read, the JVM's http.agent property is used
            // instead, and that can be null.
            return WebSettings.getDefaultUserAgent(context());
        } catch (RuntimeException e) {
            // no WebView on this device
            return System.getProperty("http.agent");
        }
    }

    public static long getBootTime() {
        // Milliseconds since boot, counting time spent asleep.
        return SystemClock.elapsedRealtime();
    }

    public static String getCarrierName() {
        return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    /**
     * {width, height} in pixels, or null without a current activity.
     */
    public static int[] getDisplay() {
        if (context() == null) {
            return null;
        }
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 1 wifi, 0 no connection, 2 any other (mobile) connection.
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network means offline. The result is also kept in isNetWorkAvailable for
        // other readers.
        isNetWorkAvailable = info != null && info.isConnected();
        if (!isNetWorkAvailable) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    private static AudioManager audioManager() {
        return (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Volume of the given AudioManager stream, on that stream's own scale.
     */
    public static int getCurrentVolume(int stream) {
        return audioManager().getStreamVolume(stream);
    }

    /**
     * Checks only for a wired headset.
     */
    public static boolean isEarphonePlugin() {
        return audioManager().isWiredHeadsetOn();
    }

    private static BatteryManager batteryManager() {
        return (BatteryManager) context().getSystemService(Context.BATTERY_SERVICE);
    }

    /**
     * Battery level in percent.
     */
    public static int getBatteryStatus() {
        return batteryManager().getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static boolean isCharging() {
        return batteryManager().isCharging();
    }

    /**
     * Screen brightness, 0 to 255.
     */
    public static int getScreenBrightness() {
        // Falls back to 0 when the setting can't be read.
        return Settings.System.getInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static boolean isAppInstall(String packageName) {
        try {
            // Only presence matters: the lookup throws NameNotFoundException for a package that
            // isn't installed.
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An application meta-data value as text, or null when it is not there.
     */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo info = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Meta-data can hold numbers or booleans, so any value is turned into text; for
            // example, an integer 5 becomes "5". A missing bundle or key gives null.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
