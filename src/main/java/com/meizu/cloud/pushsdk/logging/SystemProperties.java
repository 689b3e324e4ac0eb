/*
 * Reads a string property by calling, through reflection, a static method that takes one String
 * argument, and returns what it gives back.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.reflect.ClassSource;
import com.meizu.cloud.pushsdk.reflect.Result;

public class SystemProperties {

    public static String get(String key) {
        Class[] parameterTypes = {String.class};
        String methodName = StringDecoder.decode("").intern();
        Result result = 
            ClassSource.of(StringDecoder.decode("").intern())
                .method(methodName, parameterTypes)
                .invokeStatic(new Object[]{key});

        // A failed reflective call returns null, which DeviceIdHelper's TextUtils.isEmpty check
        // treats the same as an empty value.
        if (result.success) {
            return (String) result.value;
        }
        return null;
    }
}
