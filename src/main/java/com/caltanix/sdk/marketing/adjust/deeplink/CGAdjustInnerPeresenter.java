package com.caltanix.sdk.marketing.adjust.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.bi.CGBi;
import com.caltanix.sdk.marketing.adjust.CGAdjustHelper;
import com.caltanix.sdk.shortlink.config.CGSLAdjustConfig;
import com.caltanix.sdk.utils.HttpUtils;
import com.caltanix.sdk.utils.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

/**
 * Adjust deep links: short links from the short-link service, the payload a link carries, and
 * sharing a link through Messenger. initialize reads the "deeplink" object of the Adjust config:
 * "request_url" (the short-link service), "game_id" and the tracker codes under
 * CGSLAdjustConfig's key names.
 */
public class CGAdjustInnerPeresenter implements IDeeplinkmPresenter {
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";
    public static final int REQUEST_CODE_SHARE_TO_MESSENGER = 0xCA17;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private CGAdjustHelper.AdjustDeepLinkDelegate delegate;
    private String requestUrl;
    private String gameId;
    private String trackerIos;
    private String trackerAndroid;
    private String payload;

    @Override
    public void initialize(JSONObject config) throws JSONException {
        JSONObject deeplink = config.getJSONObject("deeplink");
        requestUrl = deeplink.optString("request_url");
        gameId = deeplink.optString("game_id");
        trackerIos = deeplink.optString(CGSLAdjustConfig.TRACKING_CODE_IOS);
        trackerAndroid = deeplink.optString(CGSLAdjustConfig.TRACKING_CODE_ANDROID);
    }

    @Override
    public void setAdjustDeepLinkDelegate(CGAdjustHelper.AdjustDeepLinkDelegate adjustDeepLinkDelegate) {
        delegate = adjustDeepLinkDelegate;
    }

    @Override
    public void buildShortDynamicLink(ShortDynamicLinkBean bean) {
        requestShortLink(bean, (shortLink, error) -> {
            if (delegate != null) {
                delegate.OnBuildShortLinkCallback(shortLink, error);
            }
        });
    }

    /**
     * Posts the bean's link params to the short-link service in the background, and hands the
     * short link, or the error, to the callback on the main thread. Params that are not
     * available are an error at once, and nothing is sent.
     */
    private void requestShortLink(ShortDynamicLinkBean bean, BiConsumer<String, CGError> callback) {
        CGSLAdjustConfig config = new CGSLAdjustConfig.Builder(requestUrl)
                .setAppId(CGBi.getAppTag())
                .setDataVersion(CGBi.getDataVersion())
                .setGameId(gameId)
                .setTrackerIOS(trackerIos)
                .setTrackerAndroid(trackerAndroid)
                .senderId(ContextConstantUtils.getCurrentUser().getUid())
                .setCampaign(bean.getCampaign())
                .setAdgroup(bean.getAdgroup())
                .setCreative(bean.getCreative())
                .setScene(bean.getScene())
                .setPayload(bean.getPayload())
                .build();
        StringBuilder msg = new StringBuilder();
        if (!config.isAvailable(msg)) {
            callback.accept(null, new CGError(CGError.ERROR_PARAMS, msg.toString()));
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                String response = HttpUtils.postJson(config.getRequestUrl(), config.getParamsJson());
                String shortLink = new JSONObject(response).getString("short_link");
                mainHandler.post(() -> callback.accept(shortLink, null));
            } catch (Exception e) {
                mainHandler.post(() -> callback.accept(null, new CGError(CGError.ERROR_NETWORK, "short link failed: " + e)));
            }
        });
    }

    /**
     * Keeps the payload of a deferred deep link for requestPayload.
     */
    @Override
    public void parseDelayDeeplinkPayload(Uri uri) {
        if (uri != null) {
            payload = uri.getQueryParameter("payload");
        }
    }

    /**
     * Calls back the deferred deep link's payload, else the payload of the link that opened the
     * current activity, else an error.
     */
    @Override
    public void requestPayload() {
        if (delegate == null) {
            return;
        }
        String found = payload;
        Activity activity = ContextConstantUtils.getCurrentActivity();
        if (TextUtils.isEmpty(found) && activity != null && activity.getIntent().getData() != null) {
            found = activity.getIntent().getData().getQueryParameter("payload");
        }
        if (TextUtils.isEmpty(found)) {
            delegate.OnRequestPayloadCallback(null, new CGError(CGError.ERROR_NOT_FOUND, "no deep link payload"));
        } else {
            delegate.OnRequestPayloadCallback(found, null);
        }
    }

    /**
     * Builds the short link, then opens Messenger to send it; onActivityResult reports the end.
     */
    @Override
    public void shareToMessenger(ShortDynamicLinkBean bean) {
        if (!SystemUtil.isAppInstall(MESSENGER_PACKAGE)) {
            shareEnded(new CGError(CGError.ERROR_NOT_FOUND, "Messenger is not installed"));
            return;
        }
        requestShortLink(bean, (shortLink, error) -> {
            if (error != null) {
                shareEnded(error);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setPackage(MESSENGER_PACKAGE)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, shortLink);
            ContextConstantUtils.getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_SHARE_TO_MESSENGER);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE_TO_MESSENGER) {
            return;
        }
        shareEnded(resultCode == Activity.RESULT_OK ? null
                : new CGError(CGError.ERROR_CANCELLED, "share to Messenger not completed"));
    }

    private void shareEnded(CGError error) {
        if (delegate != null) {
            delegate.OnShareToMessengerCallback(error);
        }
    }
}
