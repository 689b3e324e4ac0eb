/*
 * Reflection lookups that match methods by name and parameter types, plus a bounded superclass
 * check. parameterTypesMatch treats null and empty parameter arrays as equal, treats a null entry
 * in the target as a wildcard, and otherwise needs each declared type to be assignable from the
 * matching target type. findMethod searches declared methods up the superclass chain and returns
 * the first match made accessible, throwing NoSuchMethodException when none is found.
 * isSubclassWithin checks whether a class appears within a set number of steps up from another.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectUtils {
    public static final int DEFAULT_LIMIT = 5;

    private static boolean parameterTypesMatch(Class<?>[] methodParams, Class<?>[] targetParams) {
        if (methodParams == null) {
            return targetParams == null || targetParams.length == 0;
        } else if (targetParams == null) {
            return methodParams.length == 0;
        } else if (methodParams.length != targetParams.length) {
            return false;
        } else {
            for (int i = 0; i < methodParams.length; i++) {
                // Declared Object accepts a target String, but declared String rejects a target
                // Object. Primitive types match only themselves.
                if (targetParams[i] != null && !methodParams[i].isAssignableFrom(targetParams[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private static Method findMethodIn(Method[] methods, String methodName, Class<?>[] paramTypes) {
        // A null name throws NullPointerException with a decoded message. Among several matching
        // overloads, the first in array order wins.
        Objects.requireNonNull(methodName, StringDecoder._se_v1("").intern());
        Method match = null;
        for (Method m : methods) {
            if (m.getName().equals(methodName) && parameterTypesMatch(m.getParameterTypes(), paramTypes)) {
                match = m;
                break;
            }
        }
        return match;
    }

    // Searches the class and then its superclasses for a matching declared method.
    private static Method findMethod(Class<?> clazz, String methodName, Class<?>... paramTypes)
            throws NoSuchMethodException {
        Class current = clazz;
        Method result = null;
        while (true) {
            // Only declared methods are searched at each level; methods from interfaces are not,
            // because the walk follows getSuperclass alone.
            Method[] methods = current.getDeclaredMethods();
            Objects.requireNonNull(methodName, StringDecoder._se_v1("").intern());
            Method found = null;
            for (Method m : methods) {
                if (m.getName().equals(methodName) && parameterTypesMatch(m.getParameterTypes(), paramTypes)) {
                    found = m;
                    break;
                }
            }
            result = found;
            if (result != null) {
                break;
            }
            // Reaching the top of the hierarchy without a match throws. An interface or Object
            // passed in has no superclass, so only its own methods are searched.
            if (current.getSuperclass() == null) {
                throw new NoSuchMethodException();
            }
            current = current.getSuperclass();
        }
        // Lets private or protected methods be invoked; this call can itself throw when reflective
        // access is denied.
        result.setAccessible(true);
        return result;
    }

    /**
     * maxDepth counts the classes compared. With C extends B extends A and parent A, a depth of 3
     * compares C, B and A and returns true, while a depth of 2 stops after B and returns false. A
     * null child or parent, or a depth of 0 or less, returns false.
     */
    private static boolean isSubclassWithin(Class child, Class parent, int maxDepth) {
        Class current = child;
        while (current != null && parent != null && maxDepth > 0) {
            if (current == parent) {
                return true;
            }
            maxDepth--;
            if (maxDepth <= 0 || current.getSuperclass() == null) {
                return false;
            }
            current = current.getSuperclass();
        }
        return false;
    }
}
