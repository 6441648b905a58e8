package com.cynovio.android.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers.
 */
public final class Reflect {

    /**
     * Invokes the method of the class with that name and number of arguments, whatever its access;
     * a null target invokes a static method. An exception thrown by the method is thrown as it is.
     */
    public static Object invoke(Class<?> clazz, Object target, String methodName, Object... args)
            throws Exception {

        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName);
    }
}
