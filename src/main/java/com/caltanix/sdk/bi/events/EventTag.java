package com.caltanix.sdk.bi.events;

/**
 * Core events are the SDK's own and are mirrored to the verification tool; Custom events are the
 * game's.
 */
public enum EventTag {
    Core,
    Custom
}
