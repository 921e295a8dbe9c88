package com.caltanix.sdk.marketing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.oaid.AdjustOaid;
import com.caltanix.sdk.GameTestSupport;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.bi.events.BiBaseEvent;
import com.caltanix.sdk.bi.events.EventTag;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.marketing.adjust.CGAdjustHelper;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.VerificationTool.VerificationUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdjustHelperTest extends GameTestSupport {
    private final CGAdjustHelper helper = CGAdjustHelper.getInstance();

    /**
     * The smallest config that initializes: the app token plus the first-launch token that later
     * tests expect as an event token.
     */
    private JSONObject config() throws Exception {
        return new JSONObject().put("app_token", "app-token").put("first_launch_event_token", "first-launch");
    }

    /**
     * Reads the newest tracked event, so it throws if nothing has been tracked since the last
     * initialize.
     */
    private AdjustEvent lastEvent() {
        return Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
    }

    @Test
    public void initializeStartsAdjustWithTheGamesSettings() throws Exception {
        // The metadata id carries an "fb" prefix, and the expected fbAppId of "1234" shows the
        // helper strips it.
        packageInfo.applicationInfo.metaData.putString("com.facebook.sdk.ApplicationId", "fb1234");
        packageInfo.applicationInfo.metaData.putString("caltanix_channel", "google_play");
        helper.initialize(config().put("enable_open_oaid", true).put("signature", new JSONObject()
                .put("secretId", 3).put("info1", 11).put("info2", 12).put("info3", 13).put("info4", 14)));

        AdjustConfig adjustConfig = Adjust.config;
        assertEquals("app-token", adjustConfig.appToken);
        assertEquals("production", adjustConfig.environment);
        assertEquals("1234", adjustConfig.fbAppId);
        assertEquals("google_play", adjustConfig.defaultTracker);
        // The five signature numbers reach appSecret in order: secretId first, then info1 to
        // info4.
        assertArrayEquals(new long[]{3, 11, 12, 13, 14}, adjustConfig.appSecret);
        assertTrue(AdjustOaid.readingOaid);
        assertTrue(helper.helperInitialized);

        // Marking the app debuggable is expected to switch the environment to sandbox; this config
        // also has no enable_open_oaid, so OAID reading is expected to stay off.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        helper.initialize(config().put("signature", new JSONObject()
                .put("secretId", 0).put("info1", 1).put("info2", 2).put("info3", 3).put("info4", 4)));
        assertEquals("sandbox", Adjust.config.environment);
        assertNull(Adjust.config.appSecret);
        assertFalse(AdjustOaid.readingOaid);

        activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // With the app no longer debuggable, turning on SDK verification alone is expected to keep
        // the sandbox environment.
        VerificationUtils.setSdkVerifyCheckStart(true);
        helper.initialize(config());
        assertEquals("sandbox", Adjust.config.environment);

        // The flag is cleared first so the following assertFalse proves the failed initialize did
        // not set it.
        helper.helperInitialized = false;
        // A config without app_token must make initialize throw.
        assertThrows(Exception.class, () -> helper.initialize(new JSONObject().put("first_launch_event_token", "x")));
        assertFalse(helper.helperInitialized);
    }

    @Test
    public void firstLaunchIsTrackedOncePerInstallUnlessResent() throws Exception {
        // With resend off, the first-launch event is sent once per install, however often user
        // info updates.
        helper.initialize(config().put("enable_resend_event", false));
        helper.onUserLogin("u-1");
        UserInfo user = logIn("u-1");
        user.setGameUserId("role-1");

        helper.onUserInfoUpdate(user);
        helper.onUserInfoUpdate(user);

        // Only one event is tracked across two identical updates, so the second update is
        // suppressed.
        assertEquals(1, Adjust.trackedEvents.size());
        AdjustEvent firstLaunch = lastEvent();
        assertEquals("first-launch", firstLaunch.eventToken);
        assertEquals("u-1", firstLaunch.callbackParameters.get("fpid"));
        assertEquals("role-1", firstLaunch.callbackParameters.get("role_id"));
        // distinct_id must equal the value kept in local storage under sdk_distinct_id, not a
        // newly made one.
        assertEquals(LocalStorageUtils.retrieve(activity, "sdk_distinct_id", null), firstLaunch.callbackParameters.get("distinct_id"));

        // Re-initializing with enable_resend_event true lets the same user update send first
        // launch again.
        helper.initialize(config().put("enable_resend_event", true));
        helper.onUserInfoUpdate(user);
        assertEquals("first-launch", lastEvent().eventToken);
    }

    @Test
    public void eventsAreTrackedOnlyWhereConfiguredAndRouted() throws Exception {
        helper.initialize(config());
        // Without new_user_event_token, onNewUser tracks nothing.
        helper.onNewUser("u-2");
        assertTrue(Adjust.trackedEvents.isEmpty());

        helper.initialize(config().put("new_user_event_token", "new-user"));
        helper.onNewUser("u-2");
        assertEquals("new-user", lastEvent().eventToken);
        assertEquals("u-2", lastEvent().callbackParameters.get("fpid"));

        JSONObject parameters = new JSONObject().put("level", 5).put("mode", "pvp");
        // Channels 0x01 and -1 are not tracked, although -1 has every bit set; 0x11, which has the
        // 0x10 bit, is tracked.
        helper.onTraceData("ignored", parameters, 0x01);
        helper.onTraceData("ignored", parameters, -1);
        helper.onTraceData("routed", parameters, 0x11);
        // The two events are the new-user event and the routed one.
        assertEquals(2, Adjust.trackedEvents.size());
        assertEquals("routed", lastEvent().eventToken);
        // Parameter values become strings: the int 5 arrives as "5".
        assertEquals("5", lastEvent().callbackParameters.get("level"));

        // Null parameters still track the event, with no callback parameters.
        helper.onTraceData("plain", null, 0x10);
        assertTrue(lastEvent().callbackParameters.isEmpty());
        HashMap<String, String> map = new HashMap<>();
        map.put("k", "v");
        helper.adjustTrackEvent("with-map", map);
        assertEquals("v", lastEvent().callbackParameters.get("k"));
    }

    @Test
    public void adRevenueIsReportedPerSource() throws Exception {
        helper.initialize(config());
        helper.onUserLogin("u-3");
        UserInfo user = logIn("u-3");
        user.setGameUserId("role-3");
        helper.initialize(config().put("enable_resend_event", true));
        helper.onUserInfoUpdate(user);

        // 2500000.0 reaches Adjust as 2.5, so this source's revenue is divided by one million; the
        // currency passes through unchanged.
        helper.reportAdRevenueToAdjust("admob_sdk", 2500000.0, "EUR");
        helper.reportAdAdmobRevenueToAdjust(0.5, "JPY", "admob", "unit-a");
        // MAX revenue is expected with source applovin_max_sdk and currency USD, with the
        // placement argument kept as adRevenuePlacement.
        helper.reportAdMaxRevenueToAdjust(0.25, "applovin", "unit-m", "home");
        // The source argument "other" does not decide the Adjust source: the payload is sent under
        // "mopub" unchanged.
        helper.reportAdRevenueMopubToAdjust("other", new JSONObject().put("revenue", 1));

        List<AdjustAdRevenue> revenues = Adjust.adRevenues;
        assertEquals(2.5, revenues.get(0).revenue, 1e-9);
        assertEquals("EUR", revenues.get(0).currency);
        assertEquals("admob_sdk", revenues.get(1).source);
        assertEquals("u-3", revenues.get(1).callbackParameters.get("user_id"));
        assertEquals("role-3", revenues.get(1).callbackParameters.get("role_id"));
        assertEquals("applovin_max_sdk", revenues.get(2).source);
        assertEquals("USD", revenues.get(2).currency);
        assertEquals("home", revenues.get(2).adRevenuePlacement);
        assertTrue(revenues.get(2).callbackParameters.containsKey("distinct_id"));
        assertEquals("mopub", revenues.get(3).source);
        assertEquals(1, revenues.get(3).payload.getInt("revenue"));
    }

    @Test
    public void attributionIsKeptAndClickLabelsReachTheGame() throws Exception {
        List<String> messages = new ArrayList<>();
        // The listener is static, so it outlives this test; the last line of the test sets it back
        // to null.
        CGAdjustHelper.registerMarketingListener((src, label, uid) -> messages.add(src + ":" + label + ":" + uid));
        helper.initialize(config());
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.adid = "adid-1";
        attribution.network = "Unattributed";
        attribution.trackerName = "tracker-a";
        attribution.fbInstallReferrer = "spring_VO_campaign";
        attribution.clickLabel = "gift-1";
        // A NaN cost must not reach the attribution JSON as NaN; it is expected as 0 there.
        attribution.costAmount = Double.NaN;

        Adjust.deliverAttribution(attribution);

        // The click label is held while no user is known, so delivery alone notifies nothing.
        assertTrue(messages.isEmpty());
        helper.onUserLogin("u-4");
        // Login releases the held label, with source "adjust" and the logged-in user id.
        assertEquals("adjust:gift-1:u-4", messages.get(0));
        assertEquals("tracker-a", helper.getCampaign());
        assertTrue(helper.isHighQualityUserFromAds());
        JSONObject all = new JSONObject(helper.getAdjustAttribution());
        assertEquals("Unattributed", all.getString("network"));
        assertEquals(0, all.getInt("costAmount"));
        assertEquals("adid-1", helper.getAdjustId());
        // The attribution's adid is expected in the properties of a newly built BI event.
        assertEquals("adid-1", new BiBaseEvent("level_up", EventTag.Custom).getProperties().get("adid").getAsString());

        // Once a user is logged in, a new attribution reaches the listener at once, without
        // another onUserLogin.
        logIn("u-4");
        attribution.clickLabel = "gift-2";
        Adjust.deliverAttribution(attribution);
        assertEquals("adjust:gift-2:u-4", messages.get(1));
        CGAdjustHelper.registerMarketingListener(null);
    }

    @Test
    public void lifecycleAndResultsReachAdjust() throws Exception {
        // enable true is included so the lifecycle calls below are forwarded to Adjust.
        helper.initialize(config().put("enable", true));
        helper.onResume();
        assertTrue(Adjust.resumed);
        helper.onPause();
        assertFalse(Adjust.resumed);

        // A lost connection alone does not turn on offline mode; only when the SDK-wide offline
        // flag is also set does netWorkConnection(false) reach Adjust.
        helper.netWorkConnection(false);
        assertFalse(Adjust.offlineMode);
        ContextConstantUtils.setOffLineMode(true);
        helper.netWorkConnection(false);
        assertTrue(Adjust.offlineMode);

        helper.setPushToken("");
        assertNull(Adjust.pushToken);
        helper.setPushToken("fcm-1");
        assertEquals("fcm-1", Adjust.pushToken);
        helper.appWillOpenUrl(Uri.parse("mygame://open"));
        assertEquals(Uri.parse("mygame://open"), Adjust.openedUrls.get(0));

        // Verification makes the helper's tracking listeners log JSON results under VERIFY_TAG,
        // which the assertions read back.
        VerificationUtils.setSdkVerifyCheckStart(true);
        AdjustEventFailure failure = new AdjustEventFailure();
        failure.jsonResponse = new JSONObject().put("message", "bad token");
        Adjust.config.onEventTrackingFailedListener.onFinishedEventTrackingFailed(failure);
        Adjust.config.onSessionTrackingSucceededListener.onFinishedSessionTrackingSucceeded(new AdjustSessionSuccess());
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag(VerificationUtils.VERIFY_TAG);
        assertEquals(2, lines.size());
        JSONObject failed = new JSONObject(lines.get(0).msg);
        // A tracking failure logs status 0 with the response message in msg; the session success
        // logs status 1.
        assertEquals(0, failed.getInt("status"));
        assertTrue(failed.getString("msg").contains("bad token"));
        assertEquals(1, new JSONObject(lines.get(1).msg).getInt("status"));
    }
}
