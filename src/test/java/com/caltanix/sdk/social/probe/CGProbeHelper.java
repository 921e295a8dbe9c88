/*
 * Gives tests a social helper that records what reaches it, so they can check which calls are
 * dispatched to it. Each forwarded call appends its name to the public calls list, adding the
 * request code or user id where there is one. initialize only marks the helper ready and ignores
 * the config. isUserLoggedIn always answers false.
 */
package com.caltanix.sdk.social.probe;

import android.content.Intent;

import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.social.BaseSocialHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A second social type, "probe", that CGSocial loads by name; it keeps the calls that reach it.
 */
public class CGProbeHelper extends BaseSocialHelper {
    /**
     * One shared instance, so entries in calls persist across uses until a test clears the list.
     */
    private static final CGProbeHelper instance = new CGProbeHelper();
    public final List<String> calls = new ArrayList<>();

    public static CGProbeHelper getInstance() {
        return instance;
    }

    @Override
    public void initialize(JSONObject config) {
        // Marks the helper ready without reading the config, so any config, even null, is
        // accepted.
        helperInitialized = true;
    }

    @Override
    public void login(CGCallback callback) {
        calls.add("login");
    }

    @Override
    public void userUpdate(CGCallback callback) {
        calls.add("userUpdate");
    }

    @Override
    public void logout() {
        calls.add("logout");
    }

    @Override
    public boolean isUserLoggedIn() {
        // Always false, whatever login calls were recorded.
        return false;
    }

    @Override
    public void onResume() {
        calls.add("onResume");
    }

    @Override
    public void onDestroy() {
        calls.add("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult:" + requestCode);
    }

    @Override
    public void onUserLogin(String userId) {
        calls.add("onUserLogin:" + userId);
    }

    @Override
    public void onTraceData(String eventName, JSONObject params, int dataChannel) {
        // Only the event name is recorded; the parameters and channel are dropped.
        calls.add("onTraceData:" + eventName);
    }
}
