package com.tencent.ysdk.framework.dynamic.utils;

import java.lang.reflect.Method;

/**
 * Calls a class's static methods by name, for classes that may only be there at run time (for
 * example a library dex injected later): Reflect.on("a.B").call("m").get().
 */
public class Reflect {
    private final Object value;

    private Reflect(Object value) {
        this.value = value;
    }

    /** The class named, loaded with this class's loader (which sees injected dex files). */
    public static Reflect on(String className) throws ClassNotFoundException {
        return new Reflect(Class.forName(className, true, Reflect.class.getClassLoader()));
    }

    /** Calls the method with no arguments, on the class (static) or on the value held. */
    public Reflect call(String name) throws Exception {
        Class<?> type = value instanceof Class ? (Class<?>) value : value.getClass();
        Method method = type.getMethod(name);
        method.setAccessible(true);
        return new Reflect(method.invoke(value instanceof Class ? null : value));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) value;
    }
}
