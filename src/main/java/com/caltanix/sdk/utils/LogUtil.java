package com.caltanix.sdk.utils;

import android.util.Log;

import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the SDK's logs to logcat.
 */
public class LogUtil {
    public enum LogType {
        d
    }

    public static void terminal(CGNormalReportLog log) {
        if (log == null) {
            return;
        }
        int priority = log.getLogLevel() == CGLog.LogLevel.e ? Log.ERROR : Log.DEBUG;
        Log.println(priority, log.getTag(), log.toString());
    }

    public static void terminal(LogType type, Throwable tr, String tag, String msg) {
        Log.d(tag, msg, tr);
    }

    /**
     * The JSON text indented under a title line, or the text as it is when it is no JSON object.
     */
    public static String getJsonFormate(String json, String title) {
        try {
            return title + "\n" + new JSONObject(json).toString(2);
        } catch (JSONException e) {
            return title + "\n" + json;
        }
    }
}
