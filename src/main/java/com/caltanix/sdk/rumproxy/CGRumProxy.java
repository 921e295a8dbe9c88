/*
 * Forwards every call of the CGRumImpl interface to one delegate installed at runtime, so callers
 * can report ANR, JSON, payment, service-monitoring, lifecycle and crash events whether or not a
 * real implementation is present. One eagerly created instance is reached through getInstance, and
 * setCGRum stores the delegate that each method checks before forwarding. While no delegate is
 * set, the void methods do nothing and the getters return null. Events sent before setCGRum are
 * dropped, not queued.
 */
package com.caltanix.sdk.rumproxy;

import com.google.gson.JsonObject;

public class CGRumProxy  implements CGRumImpl{

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final CGRumProxy instance = new CGRumProxy();

    public static CGRumProxy getInstance() {
        return instance;
    }

    /**
     * Private so that getInstance hands out the only instance.
     */
    private CGRumProxy() {

    }

    /**
     * Null until setCGRum runs; every method below reads it afresh on each call, so a replacement
     * takes effect on the next call.
     */
    private CGRumImpl cgRum;

    /**
     * Replaces any earlier delegate; passing null puts the proxy back into its silent state.
     */
    public void setCGRum(CGRumImpl cgRum) {
        this.cgRum = cgRum;
    }

    @Override
    public void traceAnr() {
        if (null != cgRum) {
            cgRum.traceAnr();
        }
    }

    @Override
    public void traceJosnEvent(String eventName, JsonObject extraProperties, CGRumImpl.RumType type) {
        if (null != cgRum) {
            cgRum.traceJosnEvent(eventName, extraProperties, type);
        }
    }

    @Override
    public void tracePaymentEvent(JsonObject extraProperties) {
        if (null != cgRum) {
            cgRum.tracePaymentEvent(extraProperties);
        }
    }

    @Override
    public void traceServiceMonitoring(String serviceName, String httpUrl, String httpStatus, int httpLatency, int requestSize, int responseSize) {
        if (null != cgRum) {
            cgRum.traceServiceMonitoring(serviceName, httpUrl, httpStatus, httpLatency, requestSize, responseSize);
        }
    }

    /**
     * Extended overload that passes all twelve arguments through unchanged, with no checks of its
     * own.
     */
    @Override
    public void traceServiceMonitoring(String serviceName, String httpUrl, String httpStatus, int httpLatency, int requestSize, int responseSize, String targetUserId, String requestId, String gameserverId, long requestTs, long receivedTs, String responseData) {
        if (null != cgRum) {
            cgRum.traceServiceMonitoring(serviceName, httpUrl, httpStatus, httpLatency, requestSize, responseSize, targetUserId, requestId, gameserverId, requestTs, receivedTs, responseData);
        }
    }

    @Override
    public void appForeGround() {
        if (null != cgRum) {
            cgRum.appForeGround();
        }
    }

    @Override
    public void appBackGround() {
        if (null != cgRum) {
            cgRum.appBackGround();
        }
    }

    @Override
    public void appCrashEvent(JsonObject properties) {
        if (null != cgRum) {
            cgRum.appCrashEvent(properties);
        }
    }

    /**
     * This getter and the six below fall back to null rather than an empty string when no delegate
     * is set, so callers must handle null.
     */
    @Override
    public String getAppId() {
        if (null != cgRum) {
            return cgRum.getAppId();
        }
        return null;
    }

    @Override
    public String getAppVersion() {
        if (null != cgRum) {
            return cgRum.getAppVersion();
        }
        return null;
    }

    @Override
    public String getAppTag() {
        if (null != cgRum) {
            return cgRum.getAppTag();
        }
        return null;
    }

    @Override
    public String getAppKey() {
        if (null != cgRum) {
            return cgRum.getAppKey();
        }
        return null;
    }

    @Override
    public String getEndpoint() {
        if (null != cgRum) {
            return cgRum.getEndpoint();
        }
        return null;
    }

    @Override
    public String getPaymentAppTag() {
        if (null != cgRum) {
            return cgRum.getPaymentAppTag();
        }
        return null;
    }

    @Override
    public String getPaymentAppKey() {
        if (null != cgRum) {
            return cgRum.getPaymentAppKey();
        }
        return null;
    }


}
