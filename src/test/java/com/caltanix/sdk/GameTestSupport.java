/*
 * Base for the SDK's Robolectric tests. Before each test it resets the shared static SDK state and
 * builds a fresh activity that is made current. It gives helpers to log a user in, start BI
 * against the local test server, take the next BI event that server received, and run the main
 * looper until a condition holds.
 */
package com.caltanix.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.caltanix.sdk.bi.CGBi;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.utils.VerificationTool.VerificationUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The game's side of every test: an activity set as the current one, a user, and the stand-in
 * server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
    protected static StandInServer server;
    protected Activity activity;
    protected PackageInfo packageInfo;

    @Before
    public void setUpGame() throws Exception {
        // Created on first use and kept in a static field, so later tests reuse the same server;
        // port 0 lets the OS pick a free one.
        if (server == null) {
            server = new StandInServer(0);
        }
        // Events left over from an earlier test would otherwise be returned by nextBiEvent.
        server.biEvents.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow's mutable package info for this app, so the version, install time and
        // meta-data that tests set are what the SDK reads; a new Bundle starts each test with
        // empty meta-data.
        packageInfo = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        packageInfo.applicationInfo.metaData = new Bundle();
        ContextConstantUtils.setCurrentActivity(activity);
        // These statics survive between tests, so each is put back to a known value.
        ContextConstantUtils.setCurrentUser(null);
        ContextConstantUtils.setOffLineMode(false);
        VerificationUtils.setSdkVerifyCheckStart(false);
    }

    protected UserInfo logIn(String uid) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        ContextConstantUtils.setCurrentUser(user);
        return user;
    }

    protected void initBi() throws Exception {
        CGBi.getInstance().initialize(new JSONObject().put("app_tag", "game-tag")
                .put("data_version", "2.1").put("endpoint", server.url("/bi")));
    }

    /** The next BI event the server received. */
    protected JsonObject nextBiEvent() throws InterruptedException {
        // Blocks for up to ten seconds; a timeout gives null, which fails the assert.
        String body = server.biEvents.poll(10, TimeUnit.SECONDS);
        assertNotNull("no BI event arrived", body);
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected void awaitMain(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the tasks posted to the main looper, and the short sleep gives
            // background threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main thread");
            }
            Thread.sleep(10);
        }
    }
}
