package com.caltanix.sdk.social;

import android.content.Intent;

import com.caltanix.sdk.CGCallback;

import org.json.JSONObject;

/**
 * One social login type. CGSocial loads it by name and forwards the game's calls to it; the
 * lifecycle calls do nothing unless a helper needs them.
 */
public abstract class BaseSocialHelper {
    protected boolean helperInitialized = false;

    public abstract void initialize(JSONObject config) throws Exception;

    public boolean isHelperInitialized() {
        return helperInitialized;
    }

    public abstract void login(CGCallback callback);

    public abstract void userUpdate(CGCallback callback);

    public abstract void logout();

    public abstract boolean isUserLoggedIn();

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onUserLogin(String userId) {
    }

    public void onTraceData(String eventName, JSONObject params, int dataChannel) {
    }
}
