/*
 * Calls a named method by reflection on a class from a ClassSource and reports the outcome in a
 * Result instead of throwing. invoke() resolves the Method once and keeps it in a static cache
 * shared by all instances. When the argument count equals the declared types, lookup is exact;
 * otherwise findMethod scans public and then declared methods, comparing boxed types, with null
 * arguments matching any parameter. invokeStatic reuses invoke with the loaded Class as receiver.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {
    /**
     * Shared by every instance and keyed by buildCacheKey; entries are never removed.
     */
    private final static HashMap<String, Method> methodCache = new HashMap<>();
    private final ClassSource classSource;
    private final String methodName;
    /**
     * Declared types, used for the exact lookup and for the cache key.
     */
    private Class<?>[] parameterTypes;

    public MethodInvoker(ClassSource classSource, String methodName, Class<?>... parameterTypes) {
        this.classSource = classSource;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    /**
     * Maps primitive types to their wrappers, for example int.class to Integer.class, so a boxed
     * argument can match a primitive parameter; other types come back unchanged.
     */
    private Class<?> boxed(Class<?> clz) {
        if (clz == null)
            return null;
        if (clz.isPrimitive()) {
            if (boolean.class == clz) return Boolean.class;
            else if (int.class == clz) return Integer.class;
            else if (long.class == clz) return Long.class;
            else if (short.class == clz) return Short.class;
            else if (byte.class == clz) return Byte.class;
            else if (double.class == clz) return Double.class;
            else if (float.class == clz) return Float.class;
            else if (char.class == clz) return Character.class;
            else if (void.class == clz) return Void.class;
        }
        return clz;
    }

    /**
     * getMethods yields public methods including inherited ones; getDeclaredMethods adds
     * non-public methods of this class only. The first match wins, and reflection gives no fixed
     * order among overloads.
     */
    private Method findMethod(Class<?>[] parameterTypes) throws NoSuchMethodException,
            ClassNotFoundException {
        final Class<?> clazz = classSource.loadClass();
        Method[] methods;
        methods = clazz.getMethods();
        for (final Method method : methods) {
            if (matches(method, methodName, parameterTypes))
                return method;
        }

        methods = clazz.getDeclaredMethods();
        for (final Method method : methods) {
            if (matches(method, methodName, parameterTypes))
                return method;
        }
        throw new NoSuchMethodException(StringDecoder._se_v1("").intern() + methodName
                + StringDecoder._se_v1("").intern()
                + Arrays.toString(parameterTypes) + StringDecoder._se_v1("").intern() + clazz);
    }

    private boolean matches(Method method, String methodName, Class<?>[] args) {
        return method.getName().equals(methodName)
                && matchParams(method.getParameterTypes(), args);
    }

    private boolean matchParams(Class<?>[] target, Class<?>[] source) {
        if (target.length == source.length) {
            for (int i = 0; i < source.length; i++) {
                // Boxing gives no widening: parameter long against an Integer argument compares
                // Long with Integer and fails. Parameter Object against String matches; Empty
                // skips the check.
                if (source[i] != Empty.class && !boxed(target[i]).isAssignableFrom(boxed(source[i]))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Loads the class and joins class name, method name and declared type names with no separator.
     */
    private String buildCacheKey() throws ClassNotFoundException {
        StringBuilder key = new StringBuilder();
        key.append(classSource.loadClass().getName()).
                append(methodName);
        for (Class<?> cls : parameterTypes)
            key.append(cls.getName());
        return key.toString();
    }

    public <T> Result<T> invoke(Object receiver, Object... params) {
        final Result<T> result = new Result<>();
        try {
            Method method;
            String cacheKey = buildCacheKey();
            method = methodCache.get(cacheKey);
            if (method == null) {
                // getMethod finds only public methods whose declared types match exactly.
                if (parameterTypes.length == params.length) { // exactly match
                    method = classSource.loadClass().getMethod(methodName, parameterTypes);
                } else { // argument count differs: match by the arguments' runtime types (a null one matches any)
                    Class<?>[] types = parameterTypes;
                    // With no arguments, the declared types are searched for instead.
                    if (params.length > 0) {
                        types = new Class[params.length];
                        for (int i = 0; i < params.length; i++) {
                            types[i] = params[i] == null ? Empty.class : params[i].getClass();
                        }
                    }
                    method = findMethod(types);
                }
                methodCache.put(cacheKey, method);
            }
            // Needed on every call so non-public methods found through getDeclaredMethods can be
            // invoked.
            method.setAccessible(true);
            result.value = (T) method.invoke(receiver, params);
            result.success = true;
        } catch (Exception e) {
            // Failures are only logged at debug level; success stays unset.
            DebugLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());

        }
        return result;
    }

    /**
     * The Class object stands in as receiver, which Method.invoke ignores for static methods; a
     * class that fails to load yields an empty Result with no log.
     */
    public <T> Result<T> invokeStatic(Object... params) {
        try {
            return invoke(classSource.loadClass(), params);
        } catch (ClassNotFoundException e) {
            return new Result<>();
        }

    }

    /** Placeholder parameter type that matches any parameter when searching for a method. */
    public class Empty {

    }
}
