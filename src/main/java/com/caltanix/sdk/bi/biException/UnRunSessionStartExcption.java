package com.caltanix.sdk.bi.biException;

/**
 * Thrown when an event that needs a BI session is made before the session has started.
 */
public class UnRunSessionStartExcption extends RuntimeException {
    public UnRunSessionStartExcption() {
        super("BI session has not started: call CGBi.initialize first");
    }
}
