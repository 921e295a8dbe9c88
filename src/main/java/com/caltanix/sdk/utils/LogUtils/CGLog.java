package com.caltanix.sdk.utils.LogUtils;

/**
 * Levels and kinds of the SDK's structured logs.
 */
public class CGLog {
    public enum LogLevel {
        d, e
    }

    public enum LogType {
        rum
    }
}
