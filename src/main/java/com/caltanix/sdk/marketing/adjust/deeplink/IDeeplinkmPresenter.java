/*
 * Defines the deep-link operations: setup from config, building short links, reading link payloads
 * and sharing to Messenger; in CGAdjustInnerPeresenter each result goes to the delegate instead of
 * a return value.
 */
package com.caltanix.sdk.marketing.adjust.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.caltanix.sdk.marketing.adjust.CGAdjustHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The deep-link work that CGAdjustHelper hands on.
 */
public interface IDeeplinkmPresenter {
    void initialize(JSONObject config) throws JSONException;

    void setAdjustDeepLinkDelegate(CGAdjustHelper.AdjustDeepLinkDelegate delegate);

    void buildShortDynamicLink(ShortDynamicLinkBean bean);

    void parseDelayDeeplinkPayload(Uri uri);

    void requestPayload();

    void shareToMessenger(ShortDynamicLinkBean bean);

    /**
     * Lets the Messenger share, started with startActivityForResult, report how it ended.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
