/*
 * Implements Facebook login as a singleton. initialize registers one callback on the Facebook
 * LoginManager. login either answers at once from the current access token or starts the Facebook
 * flow and parks the game's callback; the flow's result arrives through onActivityResult and the
 * CallbackManager and finishes in loginEnded. On success every path ends in userUpdate, which
 * builds the result JSON from the current token and profile, so a login and a later update return
 * the same shape.
 */
package com.caltanix.sdk.social.facebook;

import android.content.Intent;
import android.net.Uri;

import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.social.BaseSocialHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Facebook login. The result carries "social_type" "fb", "social_id", "token", and "name" and
 * "pic" when the profile is known.
 */
public class CGFacebookHelper extends BaseSocialHelper {
    /**
     * One shared instance, because the parked login callback and the CallbackManager must be the
     * objects that onActivityResult later reaches.
     */
    private static final CGFacebookHelper instance = new CGFacebookHelper();
    private static final int PICTURE_SIZE = 200;

    private CallbackManager callbackManager;
    /**
     * Holds at most one pending login; a second login before the first ends replaces it, so only
     * the newer callback is answered.
     */
    private CGCallback loginCallback;

    private CGFacebookHelper() {
    }

    public static CGFacebookHelper getInstance() {
        return instance;
    }

    @Override
    public void initialize(JSONObject config) {
        // onActivityResult does nothing until this runs, so a login started before initialize
        // never reaches its callback.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginEnded(null);
            }

            @Override
            public void onCancel() {
                loginEnded(new CGError(CGError.ERROR_CANCELLED, "facebook login cancelled"));
            }

            @Override
            public void onError(FacebookException e) {
                loginEnded(new CGError(CGError.ERROR_NETWORK, "facebook login failed: " + e.getMessage()));
            }
        });
        helperInitialized = true;
    }

    private void loginEnded(CGError error) {
        // Cleared before calling out, so a repeated result from Facebook finds no callback and
        // returns.
        CGCallback callback = loginCallback;
        loginCallback = null;
        if (callback == null) {
            return;
        }
        if (error == null) {
            // On success the new token is current, so userUpdate can build the result from it.
            userUpdate(callback);
        } else {
            callback.onCallback(null, error);
        }
    }

    /**
     * Answers at once for a signed-in user; otherwise starts the Facebook login, whose end comes
     * through onActivityResult.
     */
    @Override
    public void login(CGCallback callback) {
        if (isUserLoggedIn()) {
            userUpdate(callback);
            return;
        }
        loginCallback = callback;
        LoginManager.getInstance().logInWithReadPermissions(ContextConstantUtils.getCurrentActivity(),
                Collections.singletonList("public_profile"));
    }

    @Override
    public void userUpdate(CGCallback callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            callback.onCallback(null, new CGError(CGError.ERROR_NOT_FOUND, "no facebook user signed in"));
            return;
        }
        try {
            JSONObject result = new JSONObject()
                    .put("social_type", "fb")
                    .put("social_id", token.getUserId())
                    .put("token", token.getToken());
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                Uri picture = profile.getProfilePictureUri(PICTURE_SIZE, PICTURE_SIZE);
                // JSONObject.put with a null value removes the key, so a profile without a picture
                // leaves "pic" out of the result.
                result.put("name", profile.getName()).put("pic", picture == null ? null : picture.toString());
            }
            callback.onCallback(result, null);
        } catch (JSONException e) {
            callback.onCallback(null, new CGError(CGError.ERROR_PARAMS, e.getMessage()));
        }
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public boolean isUserLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
