package com.caltanix.sdk;

import com.caltanix.sdk.proguardkeep.Proguard;

import org.json.JSONObject;

/**
 * The game's callback for login and user update: the result, and an error that is null on
 * success.
 */
public interface CGCallback extends Proguard {
    void onCallback(JSONObject result, CGError error);
}
