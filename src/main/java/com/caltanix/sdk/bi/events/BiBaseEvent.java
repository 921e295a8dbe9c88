/*
 * Builds the common JSON payload for a BI analytics event. The constructor fills an attributes
 * object with the event name, app id, data version, timestamp, session id and user id. It fills a
 * properties object with device, user, locale, install and advertising details. Subclasses then
 * add their own fields to properties after super returns. User values come from the current user
 * when one is set, and otherwise from keys kept in local storage. trace() logs the payload,
 * forwards Core events to VerificationUtils and hands the event to CGBi; the serialised form comes
 * from toString(), which nests properties inside attributes.
 */
package com.caltanix.sdk.bi.events;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.bi.CGBi;
import com.caltanix.sdk.bi.CGSDKBiSession;
import com.caltanix.sdk.bi.biException.UnRunSessionStartExcption;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.rum.events.RumTraceNormalEvent;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LanguageResourceUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.CGLogUtil;
import com.caltanix.sdk.utils.ReflectionUtils;
import com.caltanix.sdk.utils.SystemUtil;
import com.caltanix.sdk.utils.VerificationTool.VerificationUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * <pre>
 *     desc   : BI base event
 * </pre>
 */

public class BiBaseEvent {
    private static final String LOG_TAG = "BiBaseEvent" + " " + "[BI_FUN_TAG]";

    // CGBi log utils
    private static CGLogUtil mLogUtil = new CGLogUtil("bi", LOG_TAG);

    protected String eventName;
    /**
     * Top-level event fields; toString() places the properties object under its "properties" key.
     */
    protected JsonObject attributes;
    /**
     * Per-event detail fields, written first by this constructor and then by subclass constructors
     * after super().
     */
    protected JsonObject properties;
    protected EventTag eventTag;

    /**
     * Holds the same value that is sent as the "ts" attribute.
     */
    private long mts = 0;

    /**
     * Throws before any lookup when session_end is built while CGBi reports no started session.
     * Every later failure inside the try block is printed and swallowed, so the event may carry
     * only the fields added before the failing step.
     */
    public BiBaseEvent(String event, EventTag tag) {
        this.eventName = event;
        this.eventTag = tag;

        // session_end before the session has started throws UnRunSessionStartExcption
        if ("session_end".equals(event) && !CGBi.isIsSessionStarted()) {
            throw new UnRunSessionStartExcption();
        }

        Activity activity = ContextConstantUtils.getCurrentActivity();
        UserInfo user = ContextConstantUtils.getCurrentUser();
        // Stays 0 unless a stored created_ts record matches the current user id; it is also
        // reported in the new_user RUM trace below.
        long createdTs = 0;

        // With no current user every user-derived value is null, so the storage fallbacks below
        // are used instead.
        String userId = user == null ? null : user.getUid();
        String serverId = user == null ? null : user.getGameServerId();
        String level = user == null ? null : user.getLevel();
        String vipLevel = user == null ? null : user.getVipLevel();
        String gameUserId = user == null ? null : user.getGameUserId();

        // Game version
        String appVersion =  DeviceUtils.getGameVersionName(activity)
                + "." + DeviceUtils.getGameVersionCode(activity);

        attributes = new JsonObject();
        properties = new JsonObject();


        // Any exception here stops filling both objects, but the new_user RUM step after the try
        // block still runs.
        try {
            attributes.addProperty("event", event);
            attributes.addProperty("app_id", CGBi.getAppTag());
            attributes.addProperty("data_version", CGBi.getDataVersion());
            // time
            long ts = SystemUtil.getAppLiveTime();
            mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder()
                    .logLevel(CGLog.LogLevel.d)
                    .logs("bi ts :" + ts)
                    .build());
            // A non-positive app live time falls back to the wall clock, so the ts sent as a
            // string is never 0 or negative.
            if (ts <= 0) {
                ts = System.currentTimeMillis();
            }
            attributes.addProperty("ts", String.valueOf(ts));

            mts = ts;

            String sessionId = CGSDKBiSession.getSessionId();
            // session_id is always present, as an empty string when there is no session id,
            // whereas user_id is omitted when empty.
            attributes.addProperty("session_id", TextUtils.isEmpty(sessionId) ? "" : sessionId);
            if (!TextUtils.isEmpty(userId)) {
                attributes.addProperty("user_id", userId);
            }
            properties.addProperty("android_id", DeviceUtils.getAndroidId(activity));
            properties.addProperty("device", DeviceUtils.getDeviceName());
            properties.addProperty("sdk_version", ContextConstantUtils.getSdkVersion());
            properties.addProperty("data_from", "android_phone");

            // bind email
            String email = LocalStorageUtils.retrieve(activity, "account_email", null);
            if (!TextUtils.isEmpty(email)) {
                properties.addProperty("email", email);
            }

            // OAID / Google Play AD ID
            if (ContextConstantUtils.IS_CHINA) {
                // IS_CHINA decides which storage key supplies oaid; the advertising id (gaid) is
                // only read outside that mode.
                String oaid = LocalStorageUtils.retrieve(activity, "dd_oaid_tag", null);
                if (!TextUtils.isEmpty(oaid)) {
                    properties.addProperty("oaid", oaid);
                }
            } else {
                String oaid = LocalStorageUtils.retrieve(activity, "huawei_oaid", null);
                if (!TextUtils.isEmpty(oaid)) {
                    properties.addProperty("oaid", oaid);
                }
                String googleAdId = CGBi.getInstance().getGooglePlayAdId();
                if (!TextUtils.isEmpty(googleAdId)) {
                    properties.addProperty("gaid", googleAdId);
                }
            }

            // game server id
            if (serverId != null) {
                // gameserver_id, level and vip_level each prefer the live user value and otherwise
                // use the last value stored locally, and the key is left out when both are null.
                // An empty user value is still sent, because only null triggers the fallback.
                properties.addProperty("gameserver_id", serverId);
            } else {
                String recentlyServerId = LocalStorageUtils.retrieve(activity, "CONTEXT_UTILS_RECENTLY_SERVERID", null);
                if (recentlyServerId != null) {
                    properties.addProperty("gameserver_id", recentlyServerId);
                }
            }
            // level
            if (level != null) {
                properties.addProperty("level", level);
            } else {
                String recentlyLevel = LocalStorageUtils.retrieve(activity, "CONTEXT_UTILS_RECENTLY_LEVEL", null);
                if (recentlyLevel != null) {
                    properties.addProperty("level", recentlyLevel);
                }
            }
            if (vipLevel != null) {
                properties.addProperty("vip_level", vipLevel);
            } else {
                String recentlyVipLevel = LocalStorageUtils.retrieve(activity, "CONTEXT_UTILS_RECENTLY_VIPLEVEL", null);
                if (recentlyVipLevel != null) {
                    properties.addProperty("vip_level", recentlyVipLevel);
                }
            }
            properties.addProperty("app_version", appVersion);
            properties.addProperty("os", DeviceUtils.getOsName());
            properties.addProperty("os_version", DeviceUtils.getOsVersion());
            String gameLang = LanguageResourceUtils.getGameLanguageCode();
            // The game language wins; the system language is used when it is null or empty.
            if (TextUtils.isEmpty(gameLang)) {
                properties.addProperty("lang", SystemUtil.getLanguageCode());
            } else {
                properties.addProperty("lang", gameLang);
            }

            // Install source
            String sdkInstallSource = CGBi.getInstance().getInstallSource();
            // The in-memory install source is preferred; the stored install_source_network value
            // is consulted only when it is empty.
            if (!TextUtils.isEmpty(sdkInstallSource)) {
                properties.addProperty("install_source", sdkInstallSource);
            }
            // if install source is null, try to get from disk(local storage)
            if (TextUtils.isEmpty(sdkInstallSource)) {
                String distributionChannel = LocalStorageUtils.retrieve(ContextConstantUtils.getCurrentActivity(), "install_source_network", null);
                if (!TextUtils.isEmpty(distributionChannel)) {
                    properties.addProperty("install_source", distributionChannel);
                }
            }
            // game user id
            if (!TextUtils.isEmpty(gameUserId)) {
                properties.addProperty("game_user_id", gameUserId);
            }

            properties.addProperty("app_install_ts", SystemUtil.getFirstInstallTime(ContextConstantUtils.getCurrentActivity()));
            long systemInstallTs = SystemUtil.getFirstInstallTime(ContextConstantUtils.getCurrentActivity());

            // create ts
            String usersCreatedTs = LocalStorageUtils.retrieve(activity, "created_ts", "");
            // install_ts has three sources. With no stored created_ts record it is the
            // first-launch time. A record whose fpid equals the current user id gives its
            // created_ts. Any other record, or no user id, gives the package first-install time,
            // or now if that is not positive. The record must parse as a JSON object containing
            // fpid, plus created_ts on a match; otherwise the exception ends the try block.
            if (TextUtils.isEmpty(usersCreatedTs)) {
                properties.addProperty("install_ts", LocalStorageUtils.getFirstLaunchTs(activity));
            } else {
                JsonObject userCreate = new JsonParser().parse(usersCreatedTs).getAsJsonObject();
                if (userId != null && userId.equals(userCreate.get("fpid").getAsString())) {
                    //Match successfully
                    createdTs = userCreate.get("created_ts").getAsLong();
                    mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder()
                            .logLevel(CGLog.LogLevel.d)
                            .logs("userIdCreateTs:" + createdTs)
                            .build());
                    //Offline mode for BI new_user event,need use local storage time
                    if (ContextConstantUtils.isOffLineMode() && event.equals("new_user")) {
                        // For new_user in offline mode the earlier time wins, e.g. a stored 1700
                        // against a first launch of 1500 gives 1500.
                        createdTs = Math.min(createdTs, LocalStorageUtils.getFirstLaunchTs(activity));
                    }
                    properties.addProperty("install_ts", String.valueOf(createdTs));
                } else {
                    // Match failure
                    properties.addProperty("install_ts",  String.valueOf(systemInstallTs <= 0 ? System.currentTimeMillis() : systemInstallTs));
                }
            }

            // properties['time_zone']
            String timeZone = DeviceUtils.getCurrentTimeZone();
            if (timeZone != null) {
                properties.addProperty("time_zone", timeZone);
            }

            // adid
            try {
                // The helper is called by reflection so this class works without that module; any
                // failure is logged and adid is simply omitted.
                String adid = (String) ReflectionUtils.invokeInstanceMethod(
                        "com.caltanix.sdk.marketing.adjust.CGAdjustHelper",
                        "getAdjustId", null, new Object[]{});
                if (!TextUtils.isEmpty(adid)) {
                    properties.addProperty("adid", adid);
                }
            } catch (Exception e) {
                mLogUtil.logToTerminal(mLogUtil.setBuilder()
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("BiBaseEvent")
                        .eTag("bi-data-send-sucess")
                        .logs(String.format("ADJUST module not support(%s)", e.getLocalizedMessage()))
                        .build());

            }

            // os sdk number
            properties.addProperty("os_sdk_number", Build.VERSION.SDK_INT);

            // sha-1
            String signer = DeviceUtils.getSHA1Signature(activity);
            properties.addProperty("sha-1", signer);

            // distinct id
            String distinctId = DeviceUtils.getDistinctId(activity);
            properties.addProperty("sdk_distinct_id", distinctId);

            // ip
            properties.addProperty("ip", "");

            // ua
            String ua = SystemUtil.getWebAgent();
            properties.addProperty("ua", ua);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // RUM tracking for new user creation event
        if (event.equals("new_user")) {
            // The RUM trace carries createdTs, which is 0 when no stored record matched, and the
            // user id, even if the BI fields above failed partway.
            JsonObject rumAttr = new JsonObject();
            rumAttr.addProperty("created_ts", createdTs);
            rumAttr.addProperty("fpid", userId);

            new RumTraceNormalEvent(event, rumAttr).trace();
        }
    }


    /**
     * Call only after all fields are set. toString() is evaluated for the log and again for Core
     * events before CGBi.traceEvent receives the event.
     */
    public void trace() {
        mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder()
                .logLevel(CGLog.LogLevel.d)
                .logs(LogUtil.getJsonFormate(this.toString(), "BI Trace event"))
                .build());

        // Only Core-tagged events are forwarded to VerificationUtils.
        if (eventTag.equals(EventTag.Core)) {
            VerificationUtils.BiSendToPc(eventName, this.toString(), 1);
        }

        CGBi.getInstance().traceEvent(this);
    }

    public JsonObject getAttributes() {
        return attributes;
    }

    public JsonObject getProperties() { return properties; }

    public EventTag getEventTag() {
        return eventTag;
    }

    @Override
    public String toString() {
        try {
            // Each call re-adds properties under the same key, so repeated calls give the same
            // output, but attributes keeps the nested object afterwards. An exception yields an
            // empty string.
            attributes.add("properties", properties);
            return attributes.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
