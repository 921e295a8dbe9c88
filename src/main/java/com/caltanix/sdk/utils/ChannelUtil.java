package com.caltanix.sdk.utils;

import android.content.Context;

/**
 * The distribution channel of this build, from the application meta-data "caltanix_channel".
 */
public class ChannelUtil {
    private static final String META_CHANNEL = "caltanix_channel";

    public static String getChannel(Context context) {
        return SystemUtil.getMetaData(META_CHANNEL);
    }
}
