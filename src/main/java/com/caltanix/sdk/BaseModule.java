/*
 * Defines what every SDK module must handle: the game initializes it with a JSON config, then
 * forwards lifecycle, activity-result, login, tracking and social calls to it.
 */
package com.caltanix.sdk;

import android.content.Intent;

import org.json.JSONObject;

/**
 * A module of the SDK that the game initializes and whose lifecycle calls it forwards.
 */
public abstract class BaseModule {
    /**
     * Starts false and is protected, so only subclasses or this package change it;
     * isModuleInitialized only reports it.
     */
    protected boolean moduleInitialized = false;

    public boolean isModuleInitialized() {
        return moduleInitialized;
    }

    public abstract void initialize(JSONObject config) throws Exception;

    public abstract boolean isHelperEnabled(String type);

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onUserLogin(String userId);

    public abstract void onTraceData(String eventName, JSONObject params, int dataChannel);

    public abstract void onSocialLogin(String socialType, CGCallback listener);

    public abstract void onSocialUserUpdate(String socialType, CGCallback listener);
}
