package com.caltanix.sdk;

import com.caltanix.sdk.proguardkeep.Proguard;

/**
 * An error handed to the game's delegates and callbacks.
 */
public class CGError implements Proguard {
    /** A required value is missing. */
    public static final int ERROR_PARAMS = 1;
    /** A request to a server failed. */
    public static final int ERROR_NETWORK = 2;
    /** What was asked for is not there: no payload, no app, no signed-in user. */
    public static final int ERROR_NOT_FOUND = 3;
    /** The user cancelled, or the other app gave no result. */
    public static final int ERROR_CANCELLED = 4;

    private final int code;
    private final String message;

    public CGError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CGError{code=" + code + ", message=" + message + "}";
    }
}
