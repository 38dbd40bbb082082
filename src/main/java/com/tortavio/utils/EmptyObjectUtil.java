/*
 * Builds null objects with a dynamic proxy. Every interface method returns the zero value of its
 * primitive return type, or null for object and void returns. createEmpty makes a fresh proxy on
 * each call, all sharing one stateless handler; orEmpty builds one only when given null.
 */
package com.tortavio.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Null objects: an implementation of an interface whose methods do nothing and return 0, false
 * or null, so callers need no null checks.
 */
public class EmptyObjectUtil {

    private static final InvocationHandler EMPTY_HANDLER = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Object methods on the proxy are answered here: equals and hashCode by identity, and
            // toString as Empty plus the interface name, for example EmptyUploadListener.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "Empty" + proxy.getClass().getInterfaces()[0].getSimpleName();
                }
            }
            return defaultValue(method.getReturnType());
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> T createEmpty(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, EMPTY_HANDLER);
    }

    /**
     * The object itself, or a null object when it is null.
     */
    public static <T> T orEmpty(T object, Class<T> type) {
        return object != null ? object : createEmpty(type);
    }

    private static Object defaultValue(Class<?> type) {
        // Boxed and other object return types get null, not a zero value.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // Only int remains after the checks above.
        return 0;
    }
}
