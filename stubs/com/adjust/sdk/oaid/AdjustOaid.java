/* Stand-in for Adjust's OAID plug-in, which is not served: keeps whether reading the OAID is on. */
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    public static boolean readingOaid;

    public static void readOaid(Context context) {
        readingOaid = true;
    }

    public static void doNotReadOaid() {
        readingOaid = false;
    }
}
