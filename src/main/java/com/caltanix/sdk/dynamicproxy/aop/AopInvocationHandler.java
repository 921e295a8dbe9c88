/*
 * Builds logging proxies: newInstance wraps a target in a java.lang.reflect.Proxy, and each call
 * through the proxy is logged at debug level with the class, method and arguments before being
 * forwarded to the target.
 */
package com.caltanix.sdk.dynamicproxy.aop;

import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Wraps an object in a proxy over its interfaces that logs each call before forwarding it.
 */
public class AopInvocationHandler implements InvocationHandler {
    private static final String LOG_TAG = "AopInvocationHandler";

    private final Object target;

    private AopInvocationHandler(Object target) {
        this.target = target;
    }

    /**
     * The result must be assigned to one of the target's interfaces.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Object target) {
        // Only interfaces declared by the target's own class are proxied; getInterfaces leaves out
        // those inherited from superclasses.
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), new AopInvocationHandler(target));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.TOOLS_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .methodName(target.getClass().getSimpleName() + "." + method.getName())
                .logs("args: " + Arrays.toString(args))
                .build());
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the caller sees the target's own exception rather
            // than InvocationTargetException.
            throw e.getCause();
        }
    }
}
