/*
 * Tests the deep-link part of CGAdjustHelper: building short links through the test server,
 * reading a payload, and sharing to Messenger, with every answer caught by a recording delegate.
 * The setup initializes BI and the helper with a deeplink block whose request_url points at the
 * test server, then installs the delegate. Network answers arrive later, so tests wait with
 * awaitMain on the delegate's call count. Checks that fail early answer at once, so those tests
 * assert without waiting. The first test also checks the three short-link config builders
 * directly.
 */
package com.caltanix.sdk.marketing.adjust.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.GameTestSupport;
import com.caltanix.sdk.marketing.adjust.CGAdjustHelper;
import com.caltanix.sdk.shortlink.config.CGSLAdjustConfig;
import com.caltanix.sdk.shortlink.config.CGSLFacebookConfig;
import com.caltanix.sdk.shortlink.config.CGSLFirebaseConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DeepLinkTest extends GameTestSupport {
    private final CGAdjustHelper helper = CGAdjustHelper.getInstance();
    private final Recorder delegate = new Recorder();

    /** The game's delegate: keeps the last answer and counts the calls. */
    static class Recorder implements CGAdjustHelper.AdjustDeepLinkDelegate {
        /**
         * volatile because awaitMain polls this count while the answer may be written from another
         * thread.
         */
        volatile int calls;
        String value;
        CGError error;

        private void answer(String answered, CGError cgError) {
            value = answered;
            error = cgError;
            calls++;
        }

        @Override
        public void OnBuildShortLinkCallback(String shortUrl, CGError cgError) {
            answer(shortUrl, cgError);
        }

        @Override
        public void OnRequestPayloadCallback(String payload, CGError cgError) {
            answer(payload, cgError);
        }

        @Override
        public void OnShareToMessengerCallback(CGError cgError) {
            answer("shared", cgError);
        }
    }

    @Before
    public void setUpDeepLinks() throws Exception {
        initBi();
        helper.initialize(new JSONObject().put("app_token", "app-token").put("first_launch_event_token", "first-launch")
                .put("deeplink", new JSONObject().put("request_url", server.url("/shortlink")).put("game_id", "g-1")
                        .put(CGSLAdjustConfig.TRACKING_CODE_ANDROID, "trk-a")));
        helper.setAdjustDeepLinkDelegate(delegate);
    }

    /**
     * Campaign, scene and payload are expected back unchanged among the params the server echoes.
     */
    private ShortDynamicLinkBean bean() {
        ShortDynamicLinkBean bean = new ShortDynamicLinkBean();
        bean.setCampaign("spring");
        bean.setScene("invite");
        bean.setPayload("gift=7");
        return bean;
    }

    @Test
    public void shortLinkConfigsNameTheMissingFields() {
        // No sender id or game id is set, so isAvailable is expected to fail and name both.
        CGSLAdjustConfig adjust = new CGSLAdjustConfig.Builder("http://localhost/shortlink")
                .setAppId("app").setDataVersion("2").setCampaign("spring").setPayload("p").build();
        JsonObject params = JsonParser.parseString(adjust.getParamsJson()).getAsJsonObject();
        assertEquals("adjust", params.get("type").getAsString());
        assertEquals("android", params.get("os").getAsString());
        assertEquals("spring", params.get("campaign").getAsString());
        StringBuilder msg = new StringBuilder();
        assertFalse(adjust.isAvailable(msg));
        // Missing fields are listed as name plus comma, then "are lost!", in the order the config
        // checks them.
        assertEquals("SenderId,GameId,are lost!", msg.toString());

        // An empty imageUrl counts as missing, just as the domain that is never set does.
        CGSLFacebookConfig facebook = new CGSLFacebookConfig.Builder("http://localhost/fb").baseLink("b")
                .appStoreId("1").androidPackageName("p").iosBundleId("i").senderId("s").appId("a").gameId("g")
                .imageUrl("").androidMainActivity("m").fbAppId("f").iosSchemaUrl("u").build();
        assertEquals("fbshare", JsonParser.parseString(facebook.getParamsJson()).getAsJsonObject().get("type").getAsString());
        msg.setLength(0);
        assertFalse(facebook.isAvailable(msg));
        assertEquals("domain,ImageUrl,are lost!", msg.toString());
        // A complete config is available even with a null message builder.
        assertTrue(new CGSLFacebookConfig.Builder("http://localhost/fb").domain("d").baseLink("b").appStoreId("1")
                .androidPackageName("p").iosBundleId("i").senderId("s").appId("a").gameId("g").imageUrl("img")
                .androidMainActivity("m").fbAppId("f").iosSchemaUrl("u").build().isAvailable(null));

        CGSLFirebaseConfig firebase = new CGSLFirebaseConfig.Builder("http://localhost/fire").baseLink("b")
                .appStoreId("1").androidPackageName("p").iosBundleId("i").appId("a").dataVersion("2").gameId("g").build();
        assertEquals("firebase", JsonParser.parseString(firebase.getParamsJson()).getAsJsonObject().get("type").getAsString());
        msg.setLength(0);
        assertFalse(firebase.isAvailable(msg));
        assertEquals("domain,SenderId,are lost!", msg.toString());
    }

    @Test
    public void shortLinkResolvesToTheParamsSent() throws Exception {
        logIn("u-5");
        helper.buildShortDynamicLink(bean());
        awaitMain(() -> delegate.calls == 1);

        assertNull(delegate.error);
        JsonObject params;
        // The returned short URL is fetched from the test server, which answers with the params it
        // was sent, so the fields below can be checked.
        try (java.io.InputStream in = new URL(delegate.value).openStream()) {
            params = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        assertEquals("game-tag", params.get("app_id").getAsString());
        assertEquals("2.1", params.get("data_version").getAsString());
        // sender_id is the logged-in user, game_id and the tracking code come from the deeplink
        // config, and the last three are the bean's fields.
        assertEquals("u-5", params.get("sender_id").getAsString());
        assertEquals("g-1", params.get("game_id").getAsString());
        assertEquals("trk-a", params.get("adjust_trace_code_android").getAsString());
        assertEquals("spring", params.get("campaign").getAsString());
        assertEquals("invite", params.get("scene").getAsString());
        assertEquals("gift=7", params.get("payload").getAsString());

        // With no current user the sender id is missing, and the delegate is answered before
        // buildShortDynamicLink returns, hence no wait.
        ContextConstantUtils.setCurrentUser(null);
        helper.buildShortDynamicLink(bean());
        assertEquals(2, delegate.calls);
        assertNull(delegate.value);
        assertEquals("SenderId,are lost!", delegate.error.getMessage());
    }

    @Test
    public void payloadComesFromTheDeferredLinkOrTheOpeningIntent() throws Exception {
        // With no deferred link and no payload in the opening intent, the delegate gets an error.
        helper.requestPayload();
        assertNotNull(delegate.error);

        Activity opened = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mygame://open?payload=from-intent"))).setup().get();
        // The payload query parameter of the current activity's intent is used when no deferred
        // link has arrived.
        ContextConstantUtils.setCurrentActivity(opened);
        helper.requestPayload();
        assertEquals("from-intent", delegate.value);

        Uri deferred = Uri.parse("mygame://promo?payload=deferred");
        // The deferred-link listener returns true and forwards the link to Adjust; its payload
        // then wins over the intent's.
        assertTrue(Adjust.config.onDeeplinkResponseListener.launchReceivedDeeplink(deferred));
        assertEquals(deferred, Adjust.openedUrls.get(0));
        helper.requestPayload();
        assertEquals("deferred", delegate.value);
        assertNull(delegate.error);
    }

    @Test
    public void shareToMessengerSendsTheShortLink() throws Exception {
        logIn("u-6");
        helper.shareToMessenger(bean());
        // Without the Messenger package installed, sharing is expected to fail with
        // ERROR_NOT_FOUND.
        assertEquals(CGError.ERROR_NOT_FOUND, delegate.error.getCode());

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(activity.getPackageManager()).installPackage(messenger);
        helper.shareToMessenger(bean());
        // The short link is built first, so the share intent starts later and the test waits for
        // it.
        awaitMain(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        assertEquals("com.facebook.orca", started.intent.getPackage());
        assertTrue(started.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(server.url("/s/")));
        // The result must come back with the request code the share started with; RESULT_OK
        // answers with no error, and RESULT_CANCELED answers with ERROR_CANCELLED.
        helper.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        assertEquals(2, delegate.calls);
        assertNull(delegate.error);
        helper.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(CGError.ERROR_CANCELLED, delegate.error.getCode());
    }
}
