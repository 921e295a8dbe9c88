package com.caltanix.sdk.utils.VerificationTool;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mirrors BI events and marketing results to the verification program on the PC, which reads
 * logcat through adb. Off until the game switches it on.
 */
public class VerificationUtils {
    public static final String VERIFY_TAG = "CG_SDK_VERIFY";

    private static boolean sdkVerifyCheckStart = false;

    public static void setSdkVerifyCheckStart(boolean start) {
        sdkVerifyCheckStart = start;
    }

    public static boolean isSdkVerifyCheckStart() {
        return sdkVerifyCheckStart;
    }

    /**
     * One BI event: its name, its JSON text and a status (1 sent, 0 failed).
     */
    public static void BiSendToPc(String name, String json, int status) {
        if (!sdkVerifyCheckStart) {
            return;
        }
        try {
            Object data = json;
            try {
                data = new JSONObject(json);
            } catch (JSONException e) {
                // not JSON: sent as text
            }
            sendToPc(new JSONObject().put("kind", "bi").put("name", name).put("data", data).put("status", status));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One function result: its type, a message and a status (1 success, 0 failure).
     */
    public static void FunctionSendToPc(String type, String msg, int status) {
        if (!sdkVerifyCheckStart) {
            return;
        }
        try {
            sendToPc(new JSONObject().put("kind", "function").put("type", type).put("msg", msg).put("status", status));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void sendToPc(JSONObject line) {
        Log.i(VERIFY_TAG, line.toString());
    }
}
