package com.caltanix.sdk.shortlink.config;

import android.text.TextUtils;

import com.caltanix.sdk.shortlink.CGBuildShortLinkType;
import com.google.gson.JsonObject;

/**
 * A short-link request: the params JSON that is posted, and the URL it is posted to.
 */
public abstract class CGShortLinkBaseConfig {
    protected JsonObject mJsonObject;
    protected String mRequestUrl;

    protected boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public abstract String getRequestUrl();

    public abstract String getParamsJson();

    public abstract String getDomain();

    public abstract String getBaseLink();

    public abstract String getPayLoad();

    public abstract String getAppleAppStoreId();

    public abstract String getAndroidPackageName();

    public abstract String getIosBundleId();

    public abstract String getSenderId();

    /**
     * True when every required field is set; otherwise false, with the missing names appended to
     * msg.
     */
    public abstract boolean isAvailable(StringBuilder msg);

    public abstract CGBuildShortLinkType getType();
}
