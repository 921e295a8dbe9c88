package com.caltanix.sdk.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;

import com.caltanix.sdk.GameTestSupport;
import com.caltanix.sdk.bi.events.BiBaseEvent;
import com.caltanix.sdk.bi.events.EventTag;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonObject;

import org.junit.Test;

public class BiEventsTest extends GameTestSupport {

    @Test
    public void gameEventArrivesWithCommonFields() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        packageInfo.versionName = "1.4";
        packageInfo.setLongVersionCode(12);
        packageInfo.applicationInfo.metaData.putString("caltanix_channel", "google_play");
        AdvertisingIdClient.setAdvertisingId("gaid-1");
        UserInfo user = logIn("u-100");
        user.setLevel("7");
        user.setVipLevel("");
        LocalStorageUtils.save(activity, "CONTEXT_UTILS_RECENTLY_SERVERID", "s-9");
        LocalStorageUtils.save(activity, "CONTEXT_UTILS_RECENTLY_LEVEL", "1");
        initBi();
        Thread.sleep(200);

        new BiBaseEvent("level_up", EventTag.Custom).trace();

        JsonObject event = nextBiEvent();
        System.out.println(event);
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
    }
}
