/*
 * Stand-in for Google Play services' advertising id client, which is not served here. It answers
 * no id unless a test sets one with setAdvertisingId.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    private static volatile String advertisingId;

    /** For tests: the id that later reads answer. */
    public static void setAdvertisingId(String id) {
        advertisingId = id;
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(advertisingId);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
