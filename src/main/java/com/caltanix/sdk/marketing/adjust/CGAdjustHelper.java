/*
 * Integrates the Adjust SDK into the marketing layer as a single shared instance. initialize reads
 * a JSON config, builds an AdjustConfig with result, deep link and attribution callbacks, and
 * starts Adjust. Attribution results are written to LocalStorageUtils, and the getters read them
 * back. Lifecycle, network, login and user-data hooks from BaseMarketingHelper are passed on to
 * Adjust or turned into tracked events, and ad revenue reports go straight to
 * Adjust.trackAdRevenue. Static fields carry the user id, role id, click label and listener
 * between these calls, so initialize must run first and onUserLogin should come before
 * onUserInfoUpdate.
 */
package com.caltanix.sdk.marketing.adjust;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.adjust.sdk.oaid.AdjustOaid;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.dynamicproxy.ApiAnnotation;
import com.caltanix.sdk.dynamicproxy.aop.AopInvocationHandler;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.marketing.BaseMarketingHelper;
import com.caltanix.sdk.marketing.adjust.deeplink.CGAdjustInnerPeresenter;
import com.caltanix.sdk.marketing.adjust.deeplink.IDeeplinkmPresenter;
import com.caltanix.sdk.marketing.adjust.deeplink.ShortDynamicLinkBean;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.ChannelUtil;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;
import com.caltanix.sdk.utils.SystemUtil;
import com.caltanix.sdk.utils.VerificationTool.VerificationUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adjust sdk helper 集成以及初始化配置
 */
public class CGAdjustHelper extends BaseMarketingHelper {
    /**
     * Tag used on every report log built in this class.
     */
    private static final String LOG_TAG = "CGAdjustHelper";
    /**
     * Eager singleton, so the constructor, and with it the presenter proxy, runs when the class
     * loads.
     */
    private static final CGAdjustHelper instance = new CGAdjustHelper();
    /**
     * Switched by the config key "enable" in initialize; traceRum prints only when this is true.
     */
    private boolean debug = false;
    private String appToken;
    private String firstLaunchEventToken;
    private String newUserEventToken;
    /**
     * Cached result of getCampaign; it is only filled when a read returns a non-empty value, so
     * empty reads are retried on later calls.
     */
    private String campaign = null;
    //开启重复发送开关
    private boolean isResendEventEnabled;
    /**
     * Deep link presenter. Each deep link call below is skipped with a debug log when this is
     * null.
     */
    private IDeeplinkmPresenter mPresenter;
    /**
     * Last non-null click label from an attribution callback. It is static so that onUserLogin can
     * still deliver it when attribution arrived before any user logged in.
     */
    private static String adjustClickLabel;
    /**
     * Storage key for the Adjust device id, written by the attribution callback and by
     * getAdjustId.
     */
    private static final String KEY_ADJUST_ID = "FP_MARKETING_ADJUST_ID";
    /**
     * Set by onUserLogin. Read as "fpid" in onUserInfoUpdate and as "user_id" in the AdMob and MAX
     * revenue reports.
     */
    private static String mUid = null;
    private static String mRoleId = null;
    /**
     * Formats to the first string followed by ".0", giving "7.0.12.0.0", and is logged during
     * initialize.
     */
    private static final String  SUB_MODULE_VERSION = String.format("%s.%s", "7.0.12.0", 0);

    /**
     * Receives the click label with source "adjust" and the uid, either from the attribution
     * callback or from onUserLogin.
     */
    public interface OnReceiveMarketingMessageListener extends Proguard {
        void onReceiveMarketingMessage(String src, String s, String uid);
    }

    /**
     * Deep link callbacks
     */
    public interface AdjustDeepLinkDelegate {
        /**
         * The callback of short deep link is built
         *
         * @param shortUrl
         * @param cgError  - The error code when the deep link is created
         */
        void OnBuildShortLinkCallback(String shortUrl, CGError cgError);

        /**
         * The deep link callback when you receive payload
         *
         * @param payload
         * @param cgError - The error code when receive deep link information
         */
        void OnRequestPayloadCallback(String payload, CGError cgError);

        /**
         * The callback when the deep link is shared through Messenger
         *
         * @param cgError - The error code when the deep link is shared through Messenger
         */
        void OnShareToMessengerCallback(CGError cgError);
    }

    /**
     * Only one listener is held; a new registration replaces the old one.
     */
    private static OnReceiveMarketingMessageListener marketingListener = null;

    public static OnReceiveMarketingMessageListener getMarketingListener() {
        return marketingListener;
    }

    /**
     * Passing null clears the listener, and both delivery points then skip the call.
     */
    public static void registerMarketingListener(final OnReceiveMarketingMessageListener onReceiveMarketingMessageListener) {
        marketingListener = onReceiveMarketingMessageListener;
    }


    private CGAdjustHelper() {
        // The presenter is built through AopInvocationHandler.newInstance, so calls to it pass
        // through that handler rather than directly to CGAdjustInnerPeresenter.
        mPresenter = AopInvocationHandler.newInstance(new CGAdjustInnerPeresenter());
    }

    public static CGAdjustHelper getInstance() {
        return instance;
    }

    /**
     * @throws Exception
     */
    @Override
    public void initialize(JSONObject config) throws Exception {
        // A missing "enable" key leaves debug false, so the two init logs below stay silent.
        if (config.has("enable")) {
            debug = config.getBoolean("enable");
        }
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE).logLevel(CGLog.LogLevel.d).logs("adjust helper init with config data, adjust library version = " + Adjust.getSdkVersion()).build());
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE).logLevel(CGLog.LogLevel.d)
                .logs(String.format("Module:%s,Version:%s", LOG_TAG, SUB_MODULE_VERSION)).build());
        // "app_token" and "first_launch_event_token" are read with getString, which throws
        // JSONException when a key is absent. The exception leaves initialize early, so
        // helperInitialized stays false.
        appToken = config.getString("app_token");
        firstLaunchEventToken = config.getString("first_launch_event_token");

        // The new user token is optional; when it is absent, onNewUser returns without tracking.
        if (config.has("new_user_event_token")) {
            newUserEventToken = config.getString("new_user_event_token");
        }

        // When true, onUserInfoUpdate sends the first launch event on every call instead of once.
        if (config.has("enable_resend_event")) {
            isResendEventEnabled = config.getBoolean("enable_resend_event");
        }

        //OAID开关
        if (config.has("enable_open_oaid") && config.getBoolean("enable_open_oaid")) {
            // The OAID choice is made before Adjust.onCreate below, so it takes effect for the
            // session Adjust starts there.
            AdjustOaid.readOaid(ContextConstantUtils.getActiveContext());
        } else {
            AdjustOaid.doNotReadOaid();
        }

        //Adjust Initialize Deep Link
        if (config.has("deeplink")) {
            // The presenter is initialized only when the config has a "deeplink" entry. Later deep
            // link calls still reach the presenter either way.
            if (mPresenter != null) {
                mPresenter.initialize(config);
            }
        }

        // read signature info
        long secretId = 0L;
        long info1 = 0L;
        long info2 = 0L;
        long info3 = 0L;
        long info4 = 0L;
        // All five values must be present once "signature" exists, because getLong throws on a
        // missing key. With no "signature", secretId stays 0 and no app secret is set further
        // down.
        if (config.has("signature")) {
            JSONObject signature = config.getJSONObject("signature");
            secretId = signature.getLong("secretId");
            info1 = signature.getLong("info1");
            info2 = signature.getLong("info2");
            info3 = signature.getLong("info3");
            info4 = signature.getLong("info4");
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE).logLevel(CGLog.LogLevel.d).logs("adjust signature configured")
                    .build());
        }

        String environment = RuntimeConstantsUtils.getEnvironment();
        // Verification mode takes priority over the runtime environment and forces the Adjust
        // sandbox.
        if (VerificationUtils.isSdkVerifyCheckStart()) {
            //验证开关开启时，将实际设置的环境修改为测试沙盒环境
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }

        AdjustConfig adjustConfig = new AdjustConfig(ContextConstantUtils.getActiveContext(), appToken, environment);
        // Adjust logging is always verbose here, and events go out unbuffered, even while the app
        // is in the background.
        adjustConfig.setLogLevel(LogLevel.VERBOSE);
        adjustConfig.setEventBufferingEnabled(false);
        adjustConfig.setSendInBackground(true);
        //设置FbAppId
        String fbAppId = SystemUtil.getMetaData("com.facebook.sdk.ApplicationId");
        if (!TextUtils.isEmpty(fbAppId)) {
            // String.replace removes every "fb" in the meta-data value, not only a leading one;
            // for example, "fb123" becomes "123".
            fbAppId = fbAppId.replace("fb", "");
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE).logLevel(CGLog.LogLevel.d).logs(String.format("adjust setFbAppId : %s", fbAppId)).build());
            adjustConfig.setFbAppId(fbAppId);
        }

        // The four result listeners each log the Adjust JSON response and forward it to the
        // verification tool, with flag 1 for success and 0 for failure.
        adjustConfig.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE).logLevel(CGLog.LogLevel.d).logs(String.format("adjust EventTrackingSucceeded: %s", adjustEventSuccess.jsonResponse)).build());
                //将事件上报结果发送到验证工具
                VerificationUtils.FunctionSendToPc("result", String.format("adjust EventTrackingSucceeded: %s", adjustEventSuccess.jsonResponse), 1);
            }
        });

        adjustConfig.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri uri) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE).logLevel(CGLog.LogLevel.d).logs(String.format("adjust setOnDeeplinkResponseListener deeplink: %s", uri)).build());
                // The deferred deep link is first reported back to Adjust through appWillOpenUrl,
                // then handed to the presenter for payload parsing.
                appWillOpenUrl(uri);
                if (mPresenter != null) {
                    mPresenter.parseDelayDeeplinkPayload(uri);
                }
                // Returning true lets the Adjust SDK open the deferred deep link itself after this
                // callback.
                return true;
            }
        });

        adjustConfig.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE).logLevel(CGLog.LogLevel.d).logs(String.format("adjust EventTrackingFailed: %s", adjustEventFailure.jsonResponse)).build());
                //将事件上报结果发送到验证工具
                VerificationUtils.FunctionSendToPc("result", String.format("adjust EventTrackingFailed: %s", adjustEventFailure.jsonResponse), 0);
            }
        });

        // Session results are reported the same way as event results: 1 for success, 0 for
        // failure.
        adjustConfig.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess adjustSessionSuccess) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE).logLevel(CGLog.LogLevel.d).logs(String.format("adjust OnSessionTrackingSucceeded: %s", adjustSessionSuccess.jsonResponse)).build());
                //将会话上报结果发送到验证工具
                VerificationUtils.FunctionSendToPc("result", String.format("adjust OnSessionTrackingSucceeded: %s", adjustSessionSuccess.jsonResponse), 1);
            }
        });

        adjustConfig.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure adjustSessionFailure) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE).logLevel(CGLog.LogLevel.d).logs(String.format("adjust OnSessionTrackingFailed: %s", adjustSessionFailure.jsonResponse)).build());
                //将会话上报结果发送到验证工具
                VerificationUtils.FunctionSendToPc("result", String.format("adjust OnSessionTrackingFailed: %s", adjustSessionFailure.jsonResponse), 0);
            }
        });

        // A failure to read the channel is printed and ignored, so startup continues without a
        // default tracker.
        try {
            String channel = ChannelUtil.getChannel(ContextConstantUtils.getActiveContext());
            if (!TextUtils.isEmpty(channel)) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE).logLevel(CGLog.LogLevel.d).logs(String.format("adjust track: %s", channel)).build());
                adjustConfig.setDefaultTracker(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a positive secretId enables signing, so the 0 default and any non-positive value
        // skip it.
        if (secretId > 0) {
            adjustConfig.setAppSecret(secretId, info1, info2, info3, info4);
        }

        // Asking Adjust for cost data is what fills the cost fields that saveAdjustAttribution
        // stores later.
        adjustConfig.setNeedsCost(true);
        adjustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                        .eTag("onReceiveMarketingMessage")
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .logs(String.format("adjustAttribution = %s", adjustAttribution.toString()))
                        .build()
                );
                // Saving the adid here lets getAdjustId answer from storage without asking Adjust.
                if (adjustAttribution.adid != null) {
                    LocalStorageUtils.save(ContextConstantUtils.getActiveContext(), KEY_ADJUST_ID, adjustAttribution.adid);
                }

                // The label is always cached, but the listener is called only when a uid is
                // present. Otherwise onUserLogin delivers it later.
                if (adjustAttribution.clickLabel != null) {
                    adjustClickLabel = adjustAttribution.clickLabel;

                    // The uid is checked again before delivery and read a second time when passed
                    // to the listener.
                    if ((ContextConstantUtils.getCurrentUser().getUid() != null)
                            && (marketingListener != null)) {
                        marketingListener.onReceiveMarketingMessage("adjust", adjustClickLabel, ContextConstantUtils.getCurrentUser().getUid());
                    }
                }
                saveAdjustAttribution(adjustAttribution);
            }
        });
        // Every setting and listener must be on adjustConfig before this call, because this is the
        // point where Adjust starts.
        Adjust.onCreate(adjustConfig);


        // Offline mode is set only when the app runs in offline mode and the network is already
        // down at startup. Later changes are synced by netWorkConnection.
        if (ContextConstantUtils.isOffLineMode()) {
            if (!SystemUtil.isNetWorkAvailable) {
                Adjust.setOfflineMode(true); //通知Adjust SDK应用已离线
            }
        }
        // These flags are set last, so they stay unset if any step above throws.
        helperConfig = config;
        helperInitialized = true;
    }

    /**
     * 将归因数据保存到本地存储
     *
     * @param adjustAttribution
     */
    private void saveAdjustAttribution(AdjustAttribution adjustAttribution) {
        // A null attribution, which the getters can pass in from Adjust.getAttribution, only logs
        // an error and stores nothing.
        if (adjustAttribution == null) {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                    .eTag("onReceiveMarketingMessage")
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("saveAdjustAttribution is null")
                    .build()
            );
            return;
        }
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                .eTag("onReceiveMarketingMessage")
                .logType(CGLog.LogType.rum)
                .logLevel(CGLog.LogLevel.d)
                .logs(String.format("saveAdjustAttribution = %s", adjustAttribution.toString()))
                .build()
        );

        // Three values are stored separately: network goes to "install_source_network",
        // trackerName to "install_source" (read by getCampaign), and the campaign to
        // "adjust_attribution" (read by isHighQualityUserFromAds).
        String source = adjustAttribution.network;
        String trackerName = adjustAttribution.trackerName;
        String campaignName = adjustAttribution.campaign;

        String fbInstallReferrer = adjustAttribution.fbInstallReferrer;

        // 未归因时使用fbInstallReferrer作为广告系列名字
        if ("unattributed".equalsIgnoreCase(source) && !TextUtils.isEmpty(fbInstallReferrer)) {
            // When the network is "unattributed" in any letter case and a referrer exists, the
            // referrer replaces the campaign only for the "adjust_attribution" key. The full JSON
            // below keeps the original campaign.
            campaignName = fbInstallReferrer;
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                    .eTag("onReceiveMarketingMessage")
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(String.format("fbInstallReferrer = %s", fbInstallReferrer))
                    .build()
            );
        }
        // 广告来源标识
        if (!TextUtils.isEmpty(source)) {
            // Empty values are skipped, so a value stored earlier is kept rather than cleared.
            LocalStorageUtils.save(ContextConstantUtils.getActiveContext(), "install_source_network", source);
        }
        // 广告活动标识
        if (!TextUtils.isEmpty(trackerName)) {
            LocalStorageUtils.save(ContextConstantUtils.getActiveContext(), "install_source", trackerName);
        }
        // 广告系列名字 - 判断是否是高质量用户使用
        if (!TextUtils.isEmpty(campaignName)) {
            LocalStorageUtils.save(ContextConstantUtils.getActiveContext(), "adjust_attribution", campaignName);
        }

        //存储所有的参数
        JSONObject json = new JSONObject();
        // The full attribution is stored as one JSON string under "adjust_attribution_all", which
        // getAdjustAttribution returns as it is.
        try {
            json.put("trackerToken", adjustAttribution.trackerToken);
            json.put("trackerName", adjustAttribution.trackerName);
            json.put("network", adjustAttribution.network);
            json.put("campaign", adjustAttribution.campaign);
            json.put("adgroup", adjustAttribution.adgroup);
            json.put("creative", adjustAttribution.creative);
            json.put("clickLabel", adjustAttribution.clickLabel);
            json.put("adid", adjustAttribution.adid);
            json.put("costType", adjustAttribution.costType);
            // A costAmount that cannot be put into the JSON is logged and stored as 0, so the rest
            // of the record is still saved.
            try {
                json.put("costAmount", adjustAttribution.costAmount);
            } catch (Exception e) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE).logLevel(CGLog.LogLevel.e).logs(String.format("adjustAttribution.costAmount error = %s", e.getMessage())).build());
                json.put("costAmount", 0);
            }
            json.put("costCurrency", adjustAttribution.costCurrency);
            json.put("fbInstallReferrer", adjustAttribution.fbInstallReferrer);

            // The record is saved only if every put succeeds; a JSONException skips the save and
            // only prints the trace.
            LocalStorageUtils.save(ContextConstantUtils.getActiveContext(), "adjust_attribution_all", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结构化数据埋点
     *
     * @param builder
     */
    @Override
    public void traceRum(CGNormalReportLog builder) {
        if (builder == null) {
            return;
        }
        // A null builder returns early. Otherwise output depends only on the debug flag from the
        // config.
        if (debug) {
            LogUtil.terminal(builder);
        }
    }

    /**
     * 上传FCM push token
     *
     * @param fcmPushToken
     */
    public void setPushToken(String fcmPushToken) {
        // An empty or null token is dropped without calling Adjust.
        if (!TextUtils.isEmpty(fcmPushToken)) {
            Adjust.setPushToken(fcmPushToken, ContextConstantUtils.getActiveContext());
        }
    }

    /**
     * 获取adjust id
     */
    public String getAdjustId() {
        // 先取本地存储
        String id = LocalStorageUtils.retrieve(ContextConstantUtils.getActiveContext(), KEY_ADJUST_ID, null);
        // 本地存储没有，在取adjust自带的api
        if (TextUtils.isEmpty(id)) {
            // The Adjust API is asked only when storage has no id; its answer may still be empty,
            // and that empty value is returned.
            id = Adjust.getAdid();
        }
        // 保存
        if (!TextUtils.isEmpty(id)) {
            // Any non-empty id is written back, including one that was just read from storage.
            LocalStorageUtils.save(ContextConstantUtils.getActiveContext(), KEY_ADJUST_ID, id);
        }
        return id;
    }

    /**
     * 向Adjust上报广告收益信息。
     *
     * @param source
     * 广告收入来源（如applovin_max_sdk或admob_sdk）
     * @param totalRevenue
     * 广告收入的数量（按百万分之一单位传入）
     * @param currency
     * 广告收入的货币
     */
    public void reportAdRevenueToAdjust(String source, Double totalRevenue, String currency) {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("reportAdRevenueToAdjust call: advervenuetype:%s, %s,%s", source, String.valueOf(totalRevenue), currency));
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(source);
        // The input is in millionths of the currency unit, so 2500000 becomes 2.5 before it is
        // passed to Adjust.
        adjustAdRevenue.setRevenue(totalRevenue / 1e6, currency);
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    /**
     * 向Adjust上报AdMob广告收益信息。
     *
     * @param totalRevenue
     * 广告收入的数量
     * @param currency
     * 广告收入的货币
     * @param adNetwork
     * 收入的广告网络
     * @param adUnit
     * 广告单位ID
     */
    public void reportAdAdmobRevenueToAdjust(Double totalRevenue, String currency ,String adNetwork, String adUnit) {
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
        // The distinct id and the static uid and role id are attached as callback parameters only
        // when they are non-empty.
        String distinctId = DeviceUtils.getDistinctId(ContextConstantUtils.getActiveContext());
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("reportAdAdmobRevenueToAdjust call: mUid:%s,mRoleId：%s", mUid, mRoleId));
        if (!TextUtils.isEmpty(mUid)) {
            adjustAdRevenue.addCallbackParameter("user_id", mUid);
        }
        if (!TextUtils.isEmpty(mRoleId)) {
            adjustAdRevenue.addCallbackParameter("role_id", mRoleId);
        }
        if (!TextUtils.isEmpty(distinctId)) {
            adjustAdRevenue.addCallbackParameter("distinct_id", distinctId);
        }
        // Unlike reportAdRevenueToAdjust, this amount is passed to Adjust as it is, with no
        // division by a million.
        adjustAdRevenue.setRevenue(totalRevenue, currency);
        adjustAdRevenue.setAdRevenueNetwork(adNetwork);
        adjustAdRevenue.setAdRevenueUnit(adUnit);
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    /**
     * 向Adjust上报AppLovin MAX广告收益信息（币种USD）。
     *
     * @param totalRevenue  广告收入的数量
     * @param adNetwork 收入的广告网络
     * @param adUnit 广告单位ID
     * @param adPlacement 广告位
     */
    public void reportAdMaxRevenueToAdjust(Double totalRevenue, String adNetwork, String adUnit, String adPlacement) {
        // The same callback parameters are attached as in the AdMob report, but the currency is
        // fixed and the placement is added.
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
        String distinctId = DeviceUtils.getDistinctId(ContextConstantUtils.getActiveContext());
        if (!TextUtils.isEmpty(mUid)) {
            adjustAdRevenue.addCallbackParameter("user_id", mUid);
        }
        if (!TextUtils.isEmpty(mRoleId)) {
            adjustAdRevenue.addCallbackParameter("role_id", mRoleId);
        }
        if (!TextUtils.isEmpty(distinctId)) {
            adjustAdRevenue.addCallbackParameter("distinct_id", distinctId);
        }
        // The amount is passed as it is, and the currency is always "USD".
        adjustAdRevenue.setRevenue(totalRevenue, "USD");
        adjustAdRevenue.setAdRevenueNetwork(adNetwork);
        adjustAdRevenue.setAdRevenueUnit(adUnit);
        adjustAdRevenue.setAdRevenuePlacement(adPlacement);
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    /**
     * 以mopub来源向Adjust上报广告收益信息。
     *
     * @param source
     * @param jsonObject
     */
    public void reportAdRevenueMopubToAdjust(String source, JSONObject jsonObject) {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("reportAdRevenueToAdjust call: advervenuetype:%s,%s", source, jsonObject.toString()));
        // The source argument is only logged; Adjust always receives "mopub" together with the raw
        // JSON.
        Adjust.trackAdRevenue("mopub", jsonObject);
    }

    /**
     * 跟踪应用程序启动和后续会话中的用户活动。
     *
     * @param eventToken 事件token
     */
    @ApiAnnotation(clazz = "CGAdjustHelper")
    public void adjustTrackEvent(String eventToken) {
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("adjust helper trace event token = " + eventToken)
                .build());

        // No parameters are attached; the event carries only its token.
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
    }


    /**
     * 跟踪应用程序启动和后续会话中的用户活动。带有后台参数
     *
     * @param parameter
     */
    @ApiAnnotation(clazz = "CGAdjustHelper")
    public void adjustTrackEvent(String eventToken, HashMap<String, String> parameter) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        StringBuilder result = new StringBuilder();
        // A null or empty map still tracks the event, with an empty log line.
        if (null != parameter && parameter.size() > 0) {
            for (String s : parameter.keySet()) {
                // The log line joins pairs in HashMap order with a trailing comma; for example,
                // {a=1} logs "a:1,".
                result.append(s).append(":").append(parameter.get(s)).append(",");
                adjustEvent.addCallbackParameter(s, parameter.get(s));
            }
        }
        // This log uses the ADJUST_MODULE tag, not MARKETING_MODULE.
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADJUST_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .methodName("adjustTrackEvent")
                .logs(result.toString())
                .build());

        Adjust.trackEvent(adjustEvent);
    }

    /**
     * @return 获取Adjust的广告来源标识符
     */
    public String getCampaign() {
        // A non-empty cached value is returned without touching storage. Otherwise the stored
        // "install_source" is tried, and as a last step the attribution is fetched, saved and
        // read back.
        if (TextUtils.isEmpty(campaign)) {
            campaign = LocalStorageUtils.retrieve(ContextConstantUtils.getActiveContext(), "install_source", null);
            if (TextUtils.isEmpty(campaign)) {
                // If the attribution is null, saveAdjustAttribution stores nothing, so the second
                // read stays empty and the cache remains unset.
                AdjustAttribution adjustAttribution = Adjust.getAttribution();
                saveAdjustAttribution(adjustAttribution);
                campaign = LocalStorageUtils.retrieve(ContextConstantUtils.getActiveContext(), "install_source", null);
            }
        }
        return campaign;
    }


    /**
     * 获取平台归因数据（渠道,活动组,活动）
     *
     * @return 获取平台归因数据（渠道,活动组,活动）
     */
    public String getAdjustAttribution() {
        // When nothing is stored, the fetched attribution is saved to storage and read back.
        String adjustAttribution = LocalStorageUtils.retrieve(ContextConstantUtils.getActiveContext(), "adjust_attribution_all", null);
        // The fallback runs again on each call for as long as storage stays empty.
        if (TextUtils.isEmpty(adjustAttribution)) {
            AdjustAttribution attribution = Adjust.getAttribution();
            saveAdjustAttribution(attribution);
            adjustAttribution = LocalStorageUtils.retrieve(ContextConstantUtils.getActiveContext(), "adjust_attribution_all", null);
        }
        return adjustAttribution;
    }

    /**
     * 检查用户是不是来自高质量广告
     *
     * @return true or false
     */
    public boolean isHighQualityUserFromAds() {
        String campaign = LocalStorageUtils.retrieve(ContextConstantUtils.getActiveContext(), "adjust_attribution", null);
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("isHighQualityUser = " + (TextUtils.isEmpty(campaign) ? "null" : campaign))
                .build());

        // The stored campaign is lowercased and checked for any of four markers; for example,
        // "spring_vo_us" contains "_vo_" and returns true. An empty value returns false.
        return !TextUtils.isEmpty(campaign) && (campaign.toLowerCase(Locale.getDefault()).contains("_vo_")
                || campaign.toLowerCase(Locale.getDefault()).contains("_aeo_")
                || campaign.toLowerCase(Locale.getDefault()).contains("_2.5_")
                || campaign.toLowerCase(Locale.getDefault()).contains("_3.0_"));
    }

    /**
     * 网络状态变化时，在离线模式下同步Adjust的离线状态
     *
     * @param flag
     */
    @Override
    public void netWorkConnection(boolean flag) {
        if (ContextConstantUtils.isOffLineMode()) {
            // The flag means "connected", so it is inverted: losing the connection (false) puts
            // Adjust into offline mode.
            Adjust.setOfflineMode(!flag);   //通知Adjust SDK应用是否离线
        }
    }

    /**
     * 应用进入后台时通知Adjust。
     */
    @Override
    public void onPause() {
        // Adjust needs these pause and resume calls to measure sessions, since the helper does not
        // receive activity callbacks on its own.
        Adjust.onPause();
    }

    /**
     * 应用回到前台时通知Adjust。
     */
    @Override
    public void onResume() {
        Adjust.onResume();
    }

    /**
     * 有用户登录
     */
    @Override
    public void onUserLogin(String uid) {
        // The uid is stored before the check, so later revenue reports and onUserInfoUpdate use it
        // even when no click label is cached.
        mUid = uid;
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("Adjust helper onUserLogin." + mUid)
                .build());
        // This covers an attribution that arrived before login. The cached label is delivered on
        // every login and is not cleared afterwards.
        if (uid != null && adjustClickLabel != null) {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("Adjust helper onReceiveMarketingMessage.")
                    .build());
            if (marketingListener != null) {
                marketingListener.onReceiveMarketingMessage("adjust", adjustClickLabel, uid);
            }
        }
    }

    /**
     * game user data update event
     */
    @Override
    public void onUserInfoUpdate(UserInfo userBean) {
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("UserInfo." + userBean.toString())
                .build());
        // The sent flag is stored on the device, so the first launch event goes out once per
        // installation unless resend is enabled.
        boolean adjustFirstOpenSended = LocalStorageUtils.retrieveBoolean(ContextConstantUtils.getActiveContext(), "ADJUST_FIRST_OPEN_SEND", false);
        if ((!adjustFirstOpenSended) || isResendEventEnabled) {
            HashMap<String, String> parameter = new HashMap<>();
            // fpid is taken from the last onUserLogin and is put even when it is null.
            parameter.put("fpid", mUid);
            String distinctId = DeviceUtils.getDistinctId(ContextConstantUtils.getActiveContext());
            if (!TextUtils.isEmpty(distinctId)) {
                parameter.put("distinct_id", distinctId);
            }

            // mRoleId is refreshed only inside this branch, so revenue reports keep whichever role
            // id was last set here.
            mRoleId = userBean.getGameUserId();
            if (!TextUtils.isEmpty(mRoleId)) {
                parameter.put("role_id", mRoleId);
            }
            adjustTrackEvent(firstLaunchEventToken, parameter);
            // The flag is saved after tracking is requested, not after Adjust confirms success.
            LocalStorageUtils.save(ContextConstantUtils.getActiveContext(), "ADJUST_FIRST_OPEN_SEND", true);
        }
    }

    @Override
    public void onNewUser(String uid) {
        // Nothing is tracked when no new user token was configured.
        if(TextUtils.isEmpty(newUserEventToken)){
            return;
        }
        HashMap<String, String> parameter = new HashMap<>();
        // Only non-empty ids are added, so an empty uid still tracks the event, just without fpid.
        if (!TextUtils.isEmpty(uid)) {
            parameter.put("fpid", uid);
        }
        String distinctId = DeviceUtils.getDistinctId(ContextConstantUtils.getActiveContext());
        if (!TextUtils.isEmpty(distinctId)) {
            parameter.put("distinct_id", distinctId);
        }
        adjustTrackEvent(newUserEventToken, parameter);
    }

    /**
     * @param eventToken
     * @param parameter
     * @param whichDataChannel 数据通道位掩码，0x10 为 Adjust，-1 表示不上报
     */
    @Override
    public void onTraceData(String eventToken, JSONObject parameter, int whichDataChannel) {
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(String.format("[century game] adjust onTraceData whichDataChannel:%d, whichDataChannel & CGDataChannelType.ADJUST:%d", whichDataChannel, whichDataChannel & 0x10))
                .build());

        //return if no data channel is used
        if (-1 == whichDataChannel) {
            return;
        }

        // Bit 0x10 selects Adjust; for example, 0x11 passes and 0x01 is skipped. The -1 check
        // above is needed because -1 has every bit set and would otherwise pass this test.
        if ((0x10 & whichDataChannel) != 0) {    //use adjust
            if (parameter == null) {
                adjustTrackEvent(eventToken);
            } else {
                // Values are converted to strings. A key that throws is printed and skipped, and
                // the remaining keys are still sent.
                Iterator<String> it = parameter.keys();
                HashMap<String, String> stringHashMap = new HashMap<>();
                while (it.hasNext()) {
                    try {
                        String key = it.next();
                        // A nested object or array is turned into its JSON text by getString.
                        String value = parameter.getString(key);
                        stringHashMap.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adjustTrackEvent(eventToken, stringHashMap);
            }
        }
    }

    /**
     *  Register to receive Deep Link
     *
     * @param adjustDeepLinkDelegate
     */
    public void setAdjustDeepLinkDelegate(AdjustDeepLinkDelegate adjustDeepLinkDelegate) {
        // The delegate is stored in the presenter, which later delivers the build, payload and
        // Messenger results through it.
        if (mPresenter != null) {
            mPresenter.setAdjustDeepLinkDelegate(adjustDeepLinkDelegate);
        } else {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("setAdjustDeepLinkDelegate Presenter is null.")
                    .build());
        }
    }

    /**
     * Build the short deep link and call back the result
     *
     * @param shortDynamicLinkBean
     */
    public void buildShortDynamicLink(ShortDynamicLinkBean shortDynamicLinkBean) {
        // The short link result comes back asynchronously through the registered delegate's
        // OnBuildShortLinkCallback.
        if (mPresenter != null) {
            mPresenter.buildShortDynamicLink(shortDynamicLinkBean);
        } else {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("buildShortDynamicLink Presenter is null.")
                    .build());
        }
    }

    /**
     * Forward activity results to the deep link presenter
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results must be forwarded so that presenter flows started from an activity, such as the
        // Messenger share, can finish.
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        } else {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("onActivityResult Presenter is null.")
                    .build());
        }
    }

    /**
     * request payload Data
     */
    public void requestPayload() {
        // The payload arrives through OnRequestPayloadCallback on the registered delegate.
        if (mPresenter != null) {
            mPresenter.requestPayload();
        } else {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("requestPayload Presenter is null.")
                    .build());
        }
    }

    /**
     * Share deep links to Messenger
     *
     * @param shortDynamicLinkBean
     */
    public void shareToMessenger(ShortDynamicLinkBean shortDynamicLinkBean) {
        // The outcome is reported through OnShareToMessengerCallback on the registered delegate.
        if (mPresenter != null) {
            mPresenter.shareToMessenger(shortDynamicLinkBean);
        } else {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("shareToMessenger Presenter is null.")
                    .build());
        }
    }

    /**
     * Pass the opened deep link to Adjust
     *
     * @param deeplink
     */
    public void appWillOpenUrl(Uri deeplink) {
        // This is also called from the deferred deep link listener in initialize, so Adjust
        // receives those links too.
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("appWillOpenUrl deeplink is " + deeplink)
                .build());
        // The current active context is passed to Adjust with the link, which Adjust uses to
        // attribute the reopen.
        Adjust.appWillOpenUrl(deeplink, ContextConstantUtils.getActiveContext());
    }
}
