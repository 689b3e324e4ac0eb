/*
 * Creates objects by reflection from a class supplied by a ClassSource, using the declared
 * constructor whose parameter types were fixed at construction time. Failures are logged and
 * reported through the returned Result instead of thrown.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {

    private final Class<?>[] parameterTypes;
    private final ClassSource classSource;

    public ConstructorInvoker(ClassSource classSource, Class<?>... parameterTypes) {
        this.classSource = classSource;
        this.parameterTypes = parameterTypes;
    }

    /**
     * getDeclaredConstructor also finds non-public constructors, hence setAccessible. success is
     * set only after the constructor returns, so a missing class, wrong argument count or thrown
     * constructor leaves it unset.
     */
    public <T> Result<T> newInstance(Object... params) {
        final Result<T> result = new Result<>();
        try {
            final Constructor<?> cons = classSource.loadClass().getDeclaredConstructor(parameterTypes);
            cons.setAccessible(true);
            result.value = (T) cons.newInstance(params);
            result.success = true;
        }catch(Exception e){
            DebugLogger.e(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern(),e);
        }
        return result;
    }
}
