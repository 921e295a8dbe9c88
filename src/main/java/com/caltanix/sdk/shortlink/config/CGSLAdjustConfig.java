/*
 * Collects Adjust short-link request parameters into a JSON object through a builder, then checks
 * that the required ones are present. The Builder creates the config, seeds the "os" and "type"
 * keys and keeps the request URL apart from the JSON. Each setter adds its key only for a
 * non-empty value, so an omitted value leaves the key absent. getParamsJson serialises the object,
 * the getters read keys back with "" for a missing key, and isAvailable checks five required
 * values and logs whichever are missing.
 */
package com.caltanix.sdk.shortlink.config;

import android.text.TextUtils;

import com.caltanix.sdk.shortlink.CGBuildShortLinkType;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.google.gson.JsonObject;

public class CGSLAdjustConfig extends CGShortLinkBaseConfig {
    /**
     * Public names equal to the JSON keys the setters write, so other code can address the same
     * fields.
     */
    public static final String TRACKING_CODE_IOS = "adjust_trace_code_ios";
    public static final String TRACKING_CODE_ANDROID = "adjust_trace_code_android";
    public static final String CAMPAIGN = "campaign";
    public static final String ADGROUP = "adgroup";
    public static final String CREATIVE = "creative";
    public static final String SCENE = "scene";

    protected static final String LOG_TAG = CGSLAdjustConfig.class.getSimpleName();

    /**
     * Private so that instances come only from Builder, which creates the JSON object every getter
     * relies on.
     */
    private CGSLAdjustConfig() {

    }

    public static class Builder {
        private CGSLAdjustConfig config;

        /**
         * The request URL is stored outside the JSON, so getParamsJson never includes it.
         */
        public Builder(String requestUrl) {
            config = new CGSLAdjustConfig();
            config.mJsonObject = new JsonObject();
            config.mJsonObject.addProperty("os", "android");
            config.mJsonObject.addProperty("type", "adjust");

            config.mRequestUrl = requestUrl;

        }

        public Builder setAppId(String appid) {
            // TextUtils.isEmpty is true for null and "", so such input is skipped and an earlier
            // value for the key is kept, while a later non-empty call overwrites it; every setter
            // below follows this rule.
            if (!TextUtils.isEmpty(appid)) {
                config.mJsonObject.addProperty("app_id", appid);
            }
            return this;
        }


        public Builder setDataVersion(String dataversion) {
            if (!TextUtils.isEmpty(dataversion)) {
                config.mJsonObject.addProperty("data_version", dataversion);
            }
            return this;
        }

        public Builder setGameId(String gameid) {
            if (!TextUtils.isEmpty(gameid)) {
                config.mJsonObject.addProperty("game_id", gameid);
            }
            return this;
        }

        public Builder setTrackerIOS(String trackerIOS) {
            if (!TextUtils.isEmpty(trackerIOS)) {
                config.mJsonObject.addProperty("adjust_trace_code_ios", trackerIOS);
            }
            return this;
        }

        public Builder setTrackerAndroid(String trackerAndroid) {
            if (!TextUtils.isEmpty(trackerAndroid)) {
                config.mJsonObject.addProperty("adjust_trace_code_android", trackerAndroid);
            }
            return this;
        }

        public Builder setCampaign(String campaign) {
            if (!TextUtils.isEmpty(campaign)) {
                config.mJsonObject.addProperty("campaign", campaign);
            }
            return this;
        }

        public Builder setPayload(String payload) {
            if (!TextUtils.isEmpty(payload)) {
                config.mJsonObject.addProperty("payload", config.isEmpty(payload) ? "" : payload);
            }
            return this;
        }

        public Builder setAdgroup(String adgroup) {
            if (!TextUtils.isEmpty(adgroup)) {
                config.mJsonObject.addProperty("adgroup", adgroup);
            }
            return this;
        }

        public Builder setCreative(String creative) {
            if (!TextUtils.isEmpty(creative)) {
                config.mJsonObject.addProperty("creative", creative);
            }
            return this;
        }

        public Builder setScene(String scene) {
            if (!TextUtils.isEmpty(scene)) {
                config.mJsonObject.addProperty("scene", scene);
            }
            return this;
        }

        /**
         * Sender id is one of the five values isAvailable requires, together with app id, data
         * version, game id and the request URL.
         */
        public Builder senderId(String senderid) {
            if (!TextUtils.isEmpty(senderid)) {
                config.mJsonObject.addProperty("sender_id", senderid);
            }
            return this;
        }


        /**
         * Returns the same object the setters have been writing to, not a copy, so Builder calls
         * made after build still change the returned config.
         */
        public CGSLAdjustConfig build() {
            return config;
        }

    }


    @Override
    public String getRequestUrl() {
        return this.mRequestUrl;
    }

    @Override
    public String getParamsJson() {
        // Holds only keys the Builder added; for example new Builder(url).setGameId("g1").build()
        // yields {"os":"android","type":"adjust","game_id":"g1"}.
        return mJsonObject.toString();
    }

    @Override
    public String getDomain() {

        // No Builder setter writes "host", "deep_link", "app_store_id", "package_name" or
        // "ios_bundle_id", so these overrides return "" unless the key is written elsewhere.
        if (mJsonObject.has("host")) {
            return mJsonObject.get("host").getAsString();
        }
        return "";
    }

    @Override
    public String getBaseLink() {
        if (mJsonObject.has("deep_link")) {
            return mJsonObject.get("deep_link").getAsString();
        }
        return "";
    }

    @Override
    public String getPayLoad() {
        if (mJsonObject.has("payload")) {
            return mJsonObject.get("payload").getAsString();
        }
        return "";
    }


    @Override
    public String getAppleAppStoreId() {
        if (mJsonObject.has("app_store_id")) {
            return mJsonObject.get("app_store_id").getAsString();
        }
        return "";
    }

    @Override
    public String getAndroidPackageName() {
        if (mJsonObject.has("package_name")) {
            return mJsonObject.get("package_name").getAsString();
        }
        return "";
    }

    @Override
    public String getIosBundleId() {
        if (mJsonObject.has("ios_bundle_id")) {
            return mJsonObject.get("ios_bundle_id").getAsString();
        }
        return "";
    }

    @Override
    public String getSenderId() {
        if (mJsonObject.has("sender_id")) {
            return mJsonObject.get("sender_id").getAsString();
        }
        return "";
    }

    /**
     * Private getters for required values that have no public accessor; isAvailable is their only
     * caller.
     */
    private String getAppId() {
        if (mJsonObject.has("app_id")) {
            return mJsonObject.get("app_id").getAsString();
        }
        return "";
    }

    private String getDataVersion() {
        if (mJsonObject.has("data_version")) {
            return mJsonObject.get("data_version").getAsString();
        }
        return "";
    }

    private String getGameId() {
        if (mJsonObject.has("game_id")) {
            return mJsonObject.get("game_id").getAsString();
        }
        return "";
    }

    /**
     * Optional values that isAvailable does not check, so they may be "" in a config that passes.
     */
    public String getTrackerIOS() {
        if (mJsonObject.has("adjust_trace_code_ios")) {
            return mJsonObject.get("adjust_trace_code_ios").getAsString();
        }
        return "";
    }

    public String getTrackerAndroid() {
        if (mJsonObject.has("adjust_trace_code_android")) {
            return mJsonObject.get("adjust_trace_code_android").getAsString();
        }
        return "";
    }

    public String getCampaign() {
        if (mJsonObject.has("campaign")) {
            return mJsonObject.get("campaign").getAsString();
        }
        return "";
    }

    public String getAdgroup() {
        if (mJsonObject.has("adgroup")) {
            return mJsonObject.get("adgroup").getAsString();
        }
        return "";
    }

    public String getCreative() {
        if (mJsonObject.has("creative")) {
            return mJsonObject.get("creative").getAsString();
        }
        return "";
    }

    public String getScene() {
        if (mJsonObject.has("scene")) {
            return mJsonObject.get("scene").getAsString();
        }
        return "";
    }


    @Override
    public boolean isAvailable(StringBuilder msg) {
        // With a null argument the names go into a local builder, so the caller sees only the
        // boolean result and the log.
        if (msg == null) {
            msg = new StringBuilder();
        }

        // Every check runs rather than stopping at the first miss, so the message lists all
        // missing values in this fixed order.
        boolean available = true;

        if (isEmpty(getRequestUrl())) {
            msg.append("RequestUrl");
            msg.append(",");
            available = false;
        }

        if (isEmpty(getSenderId())) {
            msg.append("SenderId");
            msg.append(",");
            available = false;
        }

        if (isEmpty(getAppId())) {
            msg.append("AppId");
            msg.append(",");
            available = false;
        }

        if (isEmpty(getDataVersion())) {
            msg.append("DataVersion");
            msg.append(",");
            available = false;
        }

        if (isEmpty(getGameId())) {
            msg.append("GameId");
            msg.append(",");
            available = false;
        }

        // Example: with only SenderId and GameId missing, msg becomes "SenderId,GameId,are lost!"
        // and the logged text is "Missing required parametersSenderId,GameId,are lost!"; a builder
        // the caller passed in keeps the appended text.
        if (!available) {
            msg.append("are lost!");
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.TOOLS_MODULE).methodName("isAvailable").logLevel(CGLog.LogLevel.e).logs(String.format("Missing required parameters%s", msg)).build());
        }
        return available;

    }

    @Override
    public CGBuildShortLinkType getType() {
        // Fixed for this class; the separate "type" string in the JSON is "adjust".
        return CGBuildShortLinkType.CGBuildShortLinkTypeAdjust;
    }


}
