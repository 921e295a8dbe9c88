/*
 * Sends BI events over HTTP from one background thread. initialize stores the settings, starts a
 * new session through CGSDKBiSession and queues the Google Play ad-id lookup off the calling
 * thread. traceEvent turns the event into a string on the caller's thread and queues the POST;
 * events traced before initialize are logged and dropped. appTag, dataVersion and the session flag
 * are static, so other classes read them without the instance, while the endpoint and ad id belong
 * to the single instance.
 */
package com.caltanix.sdk.bi;

import android.text.TextUtils;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.bi.events.BiBaseEvent;
import com.caltanix.sdk.utils.ChannelUtil;
import com.caltanix.sdk.utils.HttpUtils;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.CGLogUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends BI events to the BI server. initialize takes "app_tag", "data_version" and "endpoint",
 * the URL that events are posted to.
 */
public class CGBi {
    private static final String LOG_TAG = "CGBi";
    private static final CGBi instance = new CGBi();
    private static final CGLogUtil mLogUtil = new CGLogUtil("bi", LOG_TAG);

    private static String appTag;
    private static String dataVersion;
    private static boolean isSessionStarted = false;

    /**
     * One thread runs the ad-id lookup and every POST in the order they were queued, so an event
     * traced right after initialize waits behind the ad-id lookup.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private String endpoint;
    /**
     * Volatile because the executor thread writes it while any caller thread may read it.
     */
    private volatile String googlePlayAdId;

    private CGBi() {
    }

    public static CGBi getInstance() {
        return instance;
    }

    public static String getAppTag() {
        return appTag;
    }

    public static String getDataVersion() {
        return dataVersion;
    }

    public static boolean isIsSessionStarted() {
        return isSessionStarted;
    }

    static void setIsSessionStarted(boolean started) {
        isSessionStarted = started;
    }

    /**
     * Reads the settings, starts the session and reads the Google Play ad id in the background.
     */
    public void initialize(JSONObject config) throws JSONException {
        // getString throws JSONException on a missing key, so a config lacking any of the three
        // keys stops initialize before the session starts.
        appTag = config.getString("app_tag");
        dataVersion = config.getString("data_version");
        endpoint = config.getString("endpoint");
        CGSDKBiSession.startSession();
        executor.execute(() -> {
            try {
                // This lookup blocks, so it runs on the executor; any failure is only logged and
                // leaves the id null.
                googlePlayAdId = AdvertisingIdClient.getAdvertisingIdInfo(ContextConstantUtils.getActiveContext()).getId();
            } catch (Exception e) {
                mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.e)
                        .logs("google play ad id not read: " + e).build());
            }
        });
    }

    /**
     * Null until initialize has read it.
     */
    public String getGooglePlayAdId() {
        return googlePlayAdId;
    }

    public String getInstallSource() {
        return ChannelUtil.getChannel(ContextConstantUtils.getActiveContext());
    }

    /**
     * Posts the event's JSON to the endpoint in the background; before initialize it is dropped.
     */
    public void traceEvent(BiBaseEvent event) {
        final String body = event.toString();
        if (TextUtils.isEmpty(endpoint)) {
            mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.e)
                    .logs("CGBi not initialized, event dropped: " + body).build());
            return;
        }
        // Copied into a local so the queued task posts to the endpoint that was set when the event
        // was traced.
        final String url = endpoint;
        executor.execute(() -> {
            try {
                HttpUtils.postJson(url, body);
            } catch (Exception e) {
                mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.e)
                        .logs("bi event not sent: " + e).build());
            }
        });
    }
}
