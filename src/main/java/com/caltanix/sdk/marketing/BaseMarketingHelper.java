/*
 * Defines what a marketing SDK helper must handle: initialization from its JSON config, then
 * lifecycle, network state, user, tracking and activity-result calls from the game.
 */
package com.caltanix.sdk.marketing;

import android.content.Intent;

import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

import org.json.JSONObject;

/**
 * A marketing SDK's helper: the game's lifecycle, user and tracking calls reach it.
 */
public abstract class BaseMarketingHelper {
    /**
     * Protected state for subclasses to use; this base class never sets either field itself.
     */
    protected JSONObject helperConfig;
    protected boolean helperInitialized = false;

    public abstract void initialize(JSONObject config) throws Exception;

    public abstract void traceRum(CGNormalReportLog builder);

    public abstract void netWorkConnection(boolean flag);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onUserLogin(String uid);

    /**
     * Receives the whole UserInfo, unlike onUserLogin and onNewUser, which get only the uid.
     */
    public abstract void onUserInfoUpdate(UserInfo userBean);

    public abstract void onNewUser(String uid);

    public abstract void onTraceData(String eventToken, JSONObject parameter, int whichDataChannel);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
