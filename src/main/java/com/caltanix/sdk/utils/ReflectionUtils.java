package com.caltanix.sdk.utils;

import java.lang.reflect.InvocationTargetException;

/**
 * Calls into optional modules by name, so that a game can leave a module out.
 */
public class ReflectionUtils {

    /**
     * Calls a public static method whose parameter types are the classes of args (none when args
     * is null).
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Object[] values = args == null ? new Object[0] : args;
        Class<?>[] types = new Class<?>[values.length];
        for (int i = 0; i < values.length; i++) {
            types[i] = values[i].getClass();
        }
        return Class.forName(className).getMethod(methodName, types).invoke(null, values);
    }

    /**
     * Calls a public method on the class's singleton, the one its static getInstance() returns.
     */
    public static Object invokeInstanceMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Object instance = invokeStaticMethod(className, "getInstance", null);
        return instance.getClass().getMethod(methodName, parameterTypes).invoke(instance, args);
    }
}
