/*
 * Holds the fields of one log line and renders them in toString. Instances come only from the
 * nested Builder, which is preset with tag and module and filled through chained setters.
 * LogUtil.terminal reads the tag and level and prints toString.
 */
package com.caltanix.sdk.utils.LogUtils.bean;

import com.caltanix.sdk.utils.LogUtils.CGLog;

/**
 * One structured log line: tag and module, level, kind, method, event tag and text.
 */
public class CGNormalReportLog {
    public static final String MARKETING_MODULE = "marketing";
    public static final String ADJUST_MODULE = "adjust";
    public static final String TOOLS_MODULE = "tools";

    private String tag;
    private String module;
    /**
     * Debug by default, so a log built without calling logLevel prints at debug priority.
     */
    private CGLog.LogLevel logLevel = CGLog.LogLevel.d;
    private CGLog.LogType logType;
    private String methodName;
    private String eTag;
    private String logs;

    private CGNormalReportLog() {
    }

    public String getTag() {
        return tag;
    }

    public CGLog.LogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public String toString() {
        // With module tools, kind rum, method init and text ok this gives "[tools][rum][init] ok".
        // A null kind, method or event tag is left out, while null text prints as null.
        StringBuilder builder = new StringBuilder("[").append(module).append("]");
        if (logType != null) {
            builder.append("[").append(logType).append("]");
        }
        if (methodName != null) {
            builder.append("[").append(methodName).append("]");
        }
        if (eTag != null) {
            builder.append("[").append(eTag).append("]");
        }
        return builder.append(" ").append(logs).toString();
    }

    public static class Builder {
        /**
         * build returns this same object, so setters called after build change the log already
         * handed out.
         */
        private final CGNormalReportLog currentLog = new CGNormalReportLog();

        public Builder(String tag, String module) {
            currentLog.tag = tag;
            currentLog.module = module;
        }

        public Builder logLevel(CGLog.LogLevel logLevel) {
            currentLog.logLevel = logLevel;
            return this;
        }

        public Builder logType(CGLog.LogType logType) {
            currentLog.logType = logType;
            return this;
        }

        public Builder methodName(String methodName) {
            currentLog.methodName = methodName;
            return this;
        }

        public Builder eTag(String eTag) {
            currentLog.eTag = eTag;
            return this;
        }

        public Builder logs(String logs) {
            currentLog.logs = logs;
            return this;
        }

        public CGNormalReportLog build() {
            return currentLog;
        }
    }
}
