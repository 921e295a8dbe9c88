/*
 * Sends BI events through the SDK to the local test server and checks the JSON the server
 * receives. The tests cover common fields taken from the device, the package and the user, the
 * session rule for session_end, and how install_ts is picked. They also cover the RUM hand-off for
 * new_user, device state in the game-info event, social and payment properties, and which events
 * are mirrored to logcat for verification. Each test sets the Android and SDK state it needs
 * through Robolectric shadows and the GameTestSupport helpers.
 */
package com.caltanix.sdk.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.GameTestSupport;
import com.caltanix.sdk.bi.biException.UnRunSessionStartExcption;
import com.caltanix.sdk.bi.events.BiBaseEvent;
import com.caltanix.sdk.bi.events.BiGameInfoEvent;
import com.caltanix.sdk.bi.events.BiKpiDscDataEvent;
import com.caltanix.sdk.bi.events.BiKpiPaymentEvent;
import com.caltanix.sdk.bi.events.EventTag;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.rumproxy.CGRumImpl;
import com.caltanix.sdk.rumproxy.CGRumProxy;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.VerificationTool.VerificationUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class BiEventsTest extends GameTestSupport {

    @Test
    public void gameEventArrivesWithCommonFields() throws Exception {
        // Each input below has its own value, so each property can be traced back to its source.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        packageInfo.versionName = "1.4";
        // Version name 1.4 and version code 12 are expected to appear joined as app_version
        // 1.4.12.
        packageInfo.setLongVersionCode(12);
        packageInfo.applicationInfo.metaData.putString("caltanix_channel", "google_play");
        AdvertisingIdClient.setAdvertisingId("gaid-1");
        // An earlier current user carries the game server id s-9, and logIn then replaces the
        // current user. The event is still expected to keep s-9, while level comes from the new
        // user.
        UserInfo earlier = new UserInfo();
        earlier.setGameServerId("s-9");
        earlier.setLevel("1");
        ContextConstantUtils.setCurrentUser(earlier);
        UserInfo user = logIn("u-100");
        user.setLevel("7");
        // An empty vip_level is expected to arrive as an empty string rather than be dropped.
        user.setVipLevel("");
        initBi();
        // The advertising id may not be set right after initBi, so awaitMain runs the main looper
        // until CGBi reports it and gaid can be present in the event.
        awaitMain(() -> "gaid-1".equals(CGBi.getInstance().getGooglePlayAdId()));

        new BiBaseEvent("level_up", EventTag.Custom).trace();

        JsonObject event = nextBiEvent();
        assertEquals("level_up", event.get("event").getAsString());
        assertEquals("game-tag", event.get("app_id").getAsString());
        assertEquals("2.1", event.get("data_version").getAsString());
        assertEquals(CGSDKBiSession.getSessionId(), event.get("session_id").getAsString());
        assertFalse(CGSDKBiSession.getSessionId().isEmpty());
        assertEquals("u-100", event.get("user_id").getAsString());
        JsonObject properties = event.getAsJsonObject("properties");
        assertEquals("android-1", properties.get("android_id").getAsString());
        assertEquals("1.4.12", properties.get("app_version").getAsString());
        assertEquals("android_phone", properties.get("data_from").getAsString());
        assertEquals("s-9", properties.get("gameserver_id").getAsString());
        assertEquals("7", properties.get("level").getAsString());
        assertEquals("", properties.get("vip_level").getAsString());
        assertEquals("google_play", properties.get("install_source").getAsString());
        assertEquals("gaid-1", properties.get("gaid").getAsString());
        // These values depend on the Robolectric device, so only their being non-empty is checked.
        for (String key : new String[]{"device", "sdk_version", "os", "os_version", "lang", "install_ts", "sdk_distinct_id"}) {
            assertFalse(key, properties.get(key).getAsString().isEmpty());
        }
    }

    @Test
    public void sessionEndNeedsAStartedSession() throws Exception {
        // With no session started, building a session_end event is expected to throw; after initBi
        // the same event is expected to go through.
        CGBi.setIsSessionStarted(false);
        String sessionEnd = new StringBuilder("session_").append("end").toString();
        assertThrows(UnRunSessionStartExcption.class, () -> new BiBaseEvent(sessionEnd, EventTag.Core));

        initBi();
        new BiBaseEvent(sessionEnd, EventTag.Core).trace();
        assertEquals("session_end", nextBiEvent().get("event").getAsString());
    }

    @Test
    public void installTsFollowsTheCreatedRecord() throws Exception {
        logIn("u-1");
        packageInfo.firstInstallTime = 1600000000000L;
        // There is no created_ts record yet, so install_ts is expected to equal the first-launch
        // time even though firstInstallTime is set.
        long firstLaunch = LocalStorageUtils.getFirstLaunchTs(activity);
        assertEquals(firstLaunch, installTs("level_up"));

        // A record for the current user u-1 moves install_ts to its value, firstLaunch + 500. In
        // offline mode a new_user event is expected to go back to the first-launch time.
        LocalStorageUtils.save(activity, "created_ts", "{\"fpid\":\"u-1\",\"created_ts\":" + (firstLaunch + 500) + "}");
        assertEquals(firstLaunch + 500, installTs("level_up"));
        ContextConstantUtils.setOffLineMode(true);
        assertEquals(firstLaunch, installTs("new_user"));

        // A record for another fpid is not used, and install_ts is then expected to be
        // firstInstallTime, 1600000000000.
        LocalStorageUtils.save(activity, "created_ts", "{\"fpid\":\"someone-else\",\"created_ts\":5}");
        assertEquals(1600000000000L, installTs("level_up"));
    }

    private long installTs(String event) {
        // Reads the properties of a built event without calling trace.
        return new BiBaseEvent(event, EventTag.Custom).getProperties().get("install_ts").getAsLong();
    }

    @Test
    public void newUserReachesTheRumDelegate() throws Exception {
        initBi();
        logIn("u-7");
        LocalStorageUtils.save(activity, "created_ts", "{\"fpid\":\"u-7\",\"created_ts\":1700000500000}");
        List<Object[]> calls = new ArrayList<>();
        // A dynamic proxy takes the place of the RUM delegate and records the arguments of each
        // traceJosnEvent call; every method returns null.
        CGRumProxy.getInstance().setCGRum((CGRumImpl) Proxy.newProxyInstance(CGRumImpl.class.getClassLoader(),
                new Class<?>[]{CGRumImpl.class}, (proxy, method, args) -> {
                    if (method.getName().equals("traceJosnEvent")) {
                        calls.add(args);
                    }
                    return null;
                }));

        // The event is expected to reach the delegate once, with its name and a JsonObject holding
        // created_ts and fpid from the stored record, and still be sent to the server.
        new BiBaseEvent("new_user", EventTag.Core).trace();

        assertEquals(1, calls.size());
        assertEquals("new_user", calls.get(0)[0]);
        JsonObject rum = (JsonObject) calls.get(0)[1];
        assertEquals(1700000500000L, rum.get("created_ts").getAsLong());
        assertEquals("u-7", rum.get("fpid").getAsString());
        assertEquals("new_user", nextBiEvent().get("event").getAsString());

        // With no delegate set, new_user is expected to be sent as before; this also leaves the
        // singleton without the proxy for later tests.
        CGRumProxy.getInstance().setCGRum(null);
        new BiBaseEvent("new_user", EventTag.Core).trace();
        assertEquals("new_user", nextBiEvent().get("event").getAsString());
    }

    @Test
    public void gameInfoCarriesTheDeviceState() throws Exception {
        initBi();
        // Each shadow value maps to one expected property: the Facebook package to
        // is_facebook_app_installed, Wi-Fi to network_type wifi, capacity 80 to battery_level 80
        // and charging to is_charging 1.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BatteryManager battery = activity.getSystemService(BatteryManager.class);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        shadowOf(battery).setIsCharging(true);

        new BiGameInfoEvent().trace();

        JsonObject event = nextBiEvent();
        assertEquals("dsc_gameinfo", event.get("event").getAsString());
        JsonObject properties = event.getAsJsonObject("properties");
        // The screen size is compared, as text, with the activity's own display metrics.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(String.valueOf(metrics.widthPixels), properties.get("screen_width").getAsString());
        assertEquals(String.valueOf(metrics.heightPixels), properties.get("screen_height").getAsString());
        assertEquals("wifi", properties.get("network_type").getAsString());
        assertEquals("80", properties.get("battery_level").getAsString());
        assertEquals("1", properties.get("is_charging").getAsString());
        assertTrue(properties.get("is_facebook_app_installed").getAsBoolean());
        assertFalse(properties.get("is_whatsapp_installed").getAsBoolean());
        // Storage and memory come from the device, so only their range is checked.
        assertTrue(properties.get("total_storage").getAsLong() > 0);
        assertTrue(properties.get("total_memory").getAsLong() >= properties.get("available_memory").getAsLong());
    }

    @Test
    public void socialDataTakesOnlyTheFieldsGiven() throws Exception {
        initBi();
        // The short type fb is expected as facebook, name as nick_name and pic as icon; the empty
        // email is expected to be left out.
        new BiKpiDscDataEvent(new JSONObject().put("social_type", "fb").put("name", "Ann")
                .put("pic", "https://pic.example/ann").put("email", "")).trace();
        JsonObject properties = nextBiEvent().getAsJsonObject("properties");
        assertEquals("facebook", properties.get("social_type").getAsString());
        assertEquals("Ann", properties.get("nick_name").getAsString());
        assertEquals("https://pic.example/ann", properties.get("icon").getAsString());
        assertFalse(properties.has("email"));

        // Without social_type the event is still dsc_data, but the name is expected not to appear
        // as nick_name.
        new BiKpiDscDataEvent(new JSONObject().put("name", "Ann")).trace();
        JsonObject event = nextBiEvent();
        assertEquals("dsc_data", event.get("event").getAsString());
        assertFalse(event.getAsJsonObject("properties").has("nick_name"));
    }

    @Test
    public void paymentArrivesInBothForms() throws Exception {
        initBi();
        // A stored install_source_network value is expected to become the payment's
        // install_source.
        LocalStorageUtils.save(activity, "install_source_network", "adnet");
        // Positional form; the last argument, 1, is expected as is_test 1.
        new BiKpiPaymentEvent("4.99", "USD", "gems_1", "Gems", "consumable", "t-1", "google",
                "gems", "100", "", "o-1", 1).trace();
        JsonObject properties = nextBiEvent().getAsJsonObject("properties");
        assertEquals("4.99", properties.get("amount").getAsString());
        assertEquals(1, properties.get("is_test").getAsInt());
        assertEquals("adnet", properties.get("install_source").getAsString());

        // Map form, parsed by Gson's lenient parser, which accepts the unquoted keys and
        // single-quoted values.
        JsonObject params = JsonParser.parseString("{amount:'1.99',currency:'EUR',iap_product_id:'p',"
                + "iap_product_name:'P',iap_product_type:'sub',payment_processor:'google',cg_transaction_id:'cg-1'}").getAsJsonObject();
        new BiKpiPaymentEvent(params).trace();
        JsonObject event = nextBiEvent();
        assertEquals("payment", event.get("event").getAsString());
        assertEquals("cg-1", event.getAsJsonObject("properties").get("cg_transaction_id").getAsString());

        // Without currency, the map form is expected to fail at construction.
        params.remove("currency");
        assertThrows(RuntimeException.class, () -> new BiKpiPaymentEvent(params));
    }

    @Test
    public void coreEventsAreMirroredOnlyWhileVerifying() throws Exception {
        initBi();
        // While verification is off, even a core event writes nothing under the verify tag.
        new BiBaseEvent("session_end", EventTag.Core).trace();
        assertTrue(ShadowLog.getLogsForTag(VerificationUtils.VERIFY_TAG).isEmpty());

        VerificationUtils.setSdkVerifyCheckStart(true);
        // With verification on, only the core event is expected to be mirrored: one line, named
        // session_end, whose data object holds the current session id.
        new BiBaseEvent("level_up", EventTag.Custom).trace();
        new BiBaseEvent("session_end", EventTag.Core).trace();

        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag(VerificationUtils.VERIFY_TAG);
        assertEquals(1, lines.size());
        JSONObject line = new JSONObject(lines.get(0).msg);
        assertEquals("session_end", line.getString("name"));
        assertEquals(CGSDKBiSession.getSessionId(), line.getJSONObject("data").getString("session_id"));
    }
}
