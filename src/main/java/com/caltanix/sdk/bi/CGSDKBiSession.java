package com.caltanix.sdk.bi;

import java.util.UUID;

/**
 * The BI session that every event carries the id of.
 */
public class CGSDKBiSession {
    private static String sessionId;

    /**
     * Starts a new session under a new id.
     */
    public static void startSession() {
        sessionId = UUID.randomUUID().toString();
        CGBi.setIsSessionStarted(true);
    }

    public static String getSessionId() {
        return sessionId;
    }
}
