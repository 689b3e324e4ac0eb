/*
 * Two static calls made through ClassSource reflection; each returns a Result whose success flag
 * shows whether the invocation worked and whose value holds the Boolean.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.reflect.ClassSource;
import com.meizu.cloud.pushsdk.reflect.Result;

public class ReflectionChecks {
    public static Result<Boolean> isPushAvailable() {
        return ClassSource.of(StringDecoder.decode("").intern()).method(StringDecoder.decode("").intern(), new Class[0]).invokeStatic();
    }

    public static Result<Boolean> isPushEnabled() {
        return ClassSource.of(StringDecoder.decode("").intern()).method(StringDecoder.decode("").intern(), new Class[0]).invokeStatic();
    }
}
