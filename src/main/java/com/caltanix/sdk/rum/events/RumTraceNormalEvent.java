/*
 * Wraps one named RUM event with its Gson properties; trace hands both to the CGRumProxy
 * singleton, tagged as a Normal event.
 */
package com.caltanix.sdk.rum.events;

import com.caltanix.sdk.rumproxy.CGRumImpl;
import com.caltanix.sdk.rumproxy.CGRumProxy;
import com.google.gson.JsonObject;

/**
 * A named RUM event with its properties.
 */
public class RumTraceNormalEvent {
    private final String eventName;
    private final JsonObject properties;

    public RumTraceNormalEvent(String eventName, JsonObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public void trace() {
        CGRumProxy.getInstance().traceJosnEvent(eventName, properties, CGRumImpl.RumType.Normal);
    }
}
