package com.caltanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.caltanix.sdk.bi.events.BiKpiDscDataEvent;
import com.caltanix.sdk.social.CGSocial;
import com.caltanix.sdk.social.probe.CGProbeHelper;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tests CGSocial against the configuration set before each test: which helpers load, how Facebook
 * login answers the callback, and whether lifecycle calls are forwarded to the probe helper. Every
 * callback answer is appended to results and to errors together, so index i of both lists is the
 * i-th answer.
 */
public class SocialTest extends GameTestSupport {
    private final CGSocial social = CGSocial.getInstance();
    private final List<JSONObject> results = new ArrayList<>();
    private final List<CGError> errors = new ArrayList<>();
    private final CGCallback callback = (result, error) -> {
        results.add(result);
        errors.add(error);
    };

    @Before
    public void setUpSocial() throws Exception {
        // Logging out first keeps a Facebook token left by an earlier test from making login
        // answer at once.
        LoginManager.getInstance().logOut();
        social.initialize(new JSONObject()
                .put("adapters_v2", new JSONArray().put("Facebook").put("twitter").put("probe"))
                .put("facebook", new JSONObject()).put("probe", new JSONObject())
                .put("adapters_unloading", new JSONArray().put("Google"))
                .put("recommend_adapters", new JSONArray().put("Facebook")));
    }

    private static Bundle socialType(String type) {
        Bundle parameters = new Bundle();
        parameters.putString("social_type", type);
        return parameters;
    }

    @Test
    public void initializeLoadsTheConfiguredHelpers() throws Exception {
        assertTrue(social.isHelperEnabled("facebook"));
        assertFalse(social.isHelperEnabled("twitter"));
        // The config gives names in mixed case. The expected type list is lowercased and ends with
        // the unloading entry, google, while the verifiable list leaves it out; twitter has no
        // config object and so stays disabled.
        assertEquals(Arrays.asList("facebook", "twitter", "probe", "google"), CGDataControl.getTypeList());
        assertEquals(Arrays.asList("facebook", "twitter", "probe"), CGDataControl.getVerifiableSocialTypeList());
        assertEquals(Arrays.asList("facebook"), CGDataControl.getRecommendList());

        // Clearing the flag lets initialize run again. A config without any adapters key is
        // expected to throw JSONException and leave the module uninitialized, while the older
        // adapters key is accepted.
        social.moduleInitialized = false;
        assertThrows(JSONException.class, () -> social.initialize(new JSONObject().put("facebook", new JSONObject())));
        assertFalse(social.isModuleInitialized());
        social.initialize(new JSONObject().put("adapters", new JSONArray().put("facebook")).put("facebook", new JSONObject()));
        assertTrue(social.isHelperEnabled("facebook"));
    }

    @Test
    public void facebookLoginEndsCancelledOrAnswersTheSignedInUser() throws Exception {
        Bundle facebook = socialType("FACEBOOK");
        social.login(facebook, callback);
        // With no current token, login starts an activity for result; returning RESULT_OK with no
        // data is expected to end as cancelled with a null result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        social.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        assertNull(results.get(0));
        assertEquals(CGError.ERROR_CANCELLED, errors.get(0).getCode());
        assertFalse(social.isUserLoggedIn(facebook));

        // With a token and profile in place, the second login is expected to answer at once, as
        // results index 1, with the token and the Facebook id.
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", "fb-9"));
        Profile.setCurrentProfile(new Profile("Ann", Uri.parse("https://pic.example/ann")));
        social.login(facebook, callback);
        JSONObject user = results.get(1);
        assertNull(errors.get(1));
        assertEquals("fb-9", user.getString("social_id"));
        assertEquals("token-1", user.getString("token"));
        assertTrue(social.isUserLoggedIn(facebook));
        JsonObject properties = new BiKpiDscDataEvent(user).getProperties();
        assertEquals("facebook", properties.get("social_type").getAsString());
        assertEquals("Ann", properties.get("nick_name").getAsString());
        // Only the prefix is compared, so the icon may carry more after the profile picture
        // address.
        assertTrue(properties.get("icon").getAsString().startsWith("https://pic.example/ann"));

        social.onSocialLogin("facebook", callback);
        social.onSocialUserUpdate("facebook", callback);
        social.login(socialType("unknown"), callback);
        // Two answers came before these three calls, so a size of four means two of them answered,
        // and the last answer still carries the Facebook id.
        assertEquals(4, results.size());
        assertEquals("fb-9", results.get(3).getString("social_id"));

        social.logout(facebook);
        assertFalse(social.isUserLoggedIn(facebook));
    }

    @Test
    public void lifecycleCallsReachEveryHelper() {
        // The probe helper is a singleton that records forwarded calls, so its list is cleared
        // first. The expected list also fixes their order and shows that the login with
        // social_type probe goes to it.
        CGProbeHelper probe = CGProbeHelper.getInstance();
        probe.calls.clear();
        social.onResume();
        social.onDestroy();
        social.onUserLogin("u-1");
        social.onTraceData("level_up", null, 1);
        social.onActivityResult(7, Activity.RESULT_OK, null);
        social.login(socialType("probe"), callback);
        assertEquals(Arrays.asList("onResume", "onDestroy", "onUserLogin:u-1", "onTraceData:level_up",
                "onActivityResult:7", "login"), probe.calls);
    }
}
