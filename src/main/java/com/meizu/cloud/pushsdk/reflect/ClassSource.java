package com.meizu.cloud.pushsdk.reflect;

/** A class named by a string, loaded on demand, with by-name access to its methods. */
public class ClassSource {
    private final String className;
    private Class<?> loaded;

    private ClassSource(String className) {
        this.className = className;
    }

    public static ClassSource of(String className) {
        return new ClassSource(className);
    }

    public Class<?> loadClass() throws ClassNotFoundException {
        if (loaded == null) {
            loaded = Class.forName(className);
        }
        return loaded;
    }

    public MethodInvoker method(String methodName, Class<?>... parameterTypes) {
        return new MethodInvoker(this, methodName, parameterTypes);
    }
}
