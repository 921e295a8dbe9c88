/*
 * Defines the RUM operations: tracing ANRs, named events, payments, service calls and crashes,
 * signalling foreground and background, and reading the app's identifiers, keys and endpoint.
 */
package com.caltanix.sdk.rumproxy;

import com.google.gson.JsonObject;

/**
 * The RUM (real user monitoring) module that CGRumProxy forwards to. The game hands its
 * implementation in through CGRumProxy.setCGRum.
 */
public interface CGRumImpl {
    /**
     * Only Normal exists; RumTraceNormalEvent passes it.
     */
    enum RumType {
        Normal
    }

    void traceAnr();

    void traceJosnEvent(String eventName, JsonObject extraProperties, RumType type);

    void tracePaymentEvent(JsonObject extraProperties);

    void traceServiceMonitoring(String serviceName, String httpUrl, String httpStatus, int httpLatency, int requestSize, int responseSize);

    /**
     * Adds the target user, request id, server id, request and receive timestamps and the response
     * body to the same service-call figures.
     */
    void traceServiceMonitoring(String serviceName, String httpUrl, String httpStatus, int httpLatency, int requestSize, int responseSize, String targetUserId, String requestId, String gameserverId, long requestTs, long receivedTs, String responseData);

    void appForeGround();

    void appBackGround();

    void appCrashEvent(JsonObject properties);

    String getAppId();

    String getAppVersion();

    String getAppTag();

    String getAppKey();

    String getEndpoint();

    String getPaymentAppTag();

    String getPaymentAppKey();
}
