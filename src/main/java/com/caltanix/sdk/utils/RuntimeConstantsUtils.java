package com.caltanix.sdk.utils;

import android.content.pm.ApplicationInfo;

import com.caltanix.sdk.ContextConstantUtils;

/**
 * The runtime environment that the marketing SDKs report to.
 */
public class RuntimeConstantsUtils {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    /**
     * Sandbox for a debuggable app, production otherwise.
     */
    public static String getEnvironment() {
        ApplicationInfo info = ContextConstantUtils.getActiveContext().getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? ENVIRONMENT_SANDBOX : ENVIRONMENT_PRODUCTION;
    }
}
