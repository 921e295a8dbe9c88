/*
 * Gathers device and package facts for the SDK: the game's version, Android id, model, OS, time
 * zone, signing-certificate SHA-1, a stored per-install id, and disk and memory figures. Package
 * lookups go through getPackageInfo on the context's own package and fall back to an empty string,
 * zero or null when the package can't be read.
 */
package com.caltanix.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Facts about the device and the game's package.
 */
public class DeviceUtils {
    private static final String KEY_DISTINCT_ID = "sdk_distinct_id";

    /**
     * Shared by the version and signature lookups; flags choose what the returned PackageInfo
     * carries.
     */
    static PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    public static String getGameVersionName(Context context) {
        try {
            return getPackageInfo(context, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static long getGameVersionCode(Context context) {
        try {
            // getLongVersionCode combines versionCode with versionCodeMajor in the upper 32 bits.
            return getPackageInfo(context, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * SHA-1 of the package's signing certificate as colon-separated hex, or null when it can't be
     * read.
     */
    public static String getSHA1Signature(Context context) {
        try {
            Signature[] signers = getPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo.getApkContentsSigners();
            // Only the first signer is hashed; an empty signer array throws and ends in null
            // through the catch.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signers[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two uppercase hex digits, with a colon before all but the
                // first: bytes 0x0A, 0xFF give "0A:FF".
                hex.append(hex.length() == 0 ? "" : ":").append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A random id made on the first call and kept in storage for every later one.
     */
    public static String getDistinctId(Context context) {
        String distinctId = LocalStorageUtils.retrieve(context, KEY_DISTINCT_ID, null);
        // An empty value counts as unset as well as a missing one, so a stored empty string is
        // replaced by a fresh UUID.
        if (TextUtils.isEmpty(distinctId)) {
            distinctId = UUID.randomUUID().toString();
            LocalStorageUtils.save(context, KEY_DISTINCT_ID, distinctId);
        }
        return distinctId;
    }

    private static File storageDir(Context context, boolean external) {
        return external ? context.getExternalFilesDir(null) : context.getFilesDir();
    }

    public static long getFreeDiskSpaceBytes(Context context, boolean external) {
        File dir = storageDir(context, external);
        // getExternalFilesDir returns null when external storage is not available, which reads
        // here as zero bytes.
        return dir == null ? 0 : dir.getUsableSpace();
    }

    public static long getTotalDiskSpaceBytes(Context context, boolean external) {
        File dir = storageDir(context, external);
        return dir == null ? 0 : dir.getTotalSpace();
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        // A new MemoryInfo filled by the system on each call, so both memory getters take a fresh
        // reading.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }
}
