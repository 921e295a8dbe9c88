/*
 * Stand-in for the Adjust SDK: the served one lacks AdjustConfig.setFbAppId, and an attribution
 * service is not rebuilt. It keeps what it is handed in public fields where a test can read them,
 * and answers no adid and no attribution until a test delivers one with deliverAttribution.
 */
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    public static AdjustConfig config;
    public static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();
    public static final List<Uri> openedUrls = new ArrayList<>();
    public static boolean offlineMode;
    public static boolean resumed;
    public static String pushToken;
    private static AdjustAttribution attribution;

    public static String getSdkVersion() {
        return "stand-in";
    }

    /** A new start: the config is kept and what an earlier start kept is dropped. */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        trackedEvents.clear();
        adRevenues.clear();
        openedUrls.clear();
        offlineMode = false;
        pushToken = null;
        attribution = null;
    }

    /** For tests: the attribution arrives and goes to the listener the config registered. */
    public static void deliverAttribution(AdjustAttribution delivered) {
        attribution = delivered;
        if (config != null && config.onAttributionChangedListener != null) {
            config.onAttributionChangedListener.onAttributionChanged(delivered);
        }
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static String getAdid() {
        return attribution == null ? null : attribution.adid;
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        adRevenues.add(adRevenue);
    }

    public static void trackAdRevenue(String source, JSONObject payload) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(source);
        adRevenue.payload = payload;
        adRevenues.add(adRevenue);
    }

    public static void setOfflineMode(boolean enabled) {
        offlineMode = enabled;
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        openedUrls.add(url);
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
