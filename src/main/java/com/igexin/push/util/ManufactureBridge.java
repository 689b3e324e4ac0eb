package com.igexin.push.util;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.stp.ManufacturePushManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection-based calls into manufacturer push classes.
 */
public final class ManufactureBridge {

    private static final String EMPTY = "";

    /**
     * Reflectively invokes a static check method of ManufacturePushManager taking a Context.
     * If that fails, the instance variant is invoked and logged, and false is returned.
     */
    public static boolean invokeManufactureCheck(Context context) {
        String messagePrefix = StringDecoder.decode("")
            .intern();
        String logTag = StringDecoder.decode("")
            .intern();
        try {
            String tag = ManufacturePushManager.TAG;
            Class cls = ManufacturePushManager.class;
            Method checkMethod = cls.getDeclaredMethod(StringDecoder.decode("")
                    .intern(),
                new Class[] {
                    android.content.Context.class
                });
            checkMethod.setAccessible(true);
            boolean checkResult = ((Boolean)checkMethod.invoke(null,
                new Object[] {
                    context
                })).booleanValue();
            Log.i(logTag, (new StringBuilder()).append(messagePrefix)
                .append(checkResult)
                .toString());
            return checkResult;
        } catch (Exception ignored) {
            try {
                String tag = ManufacturePushManager.TAG;
                Class cls = ManufacturePushManager.class;
                Constructor ctor = cls.getConstructor(new Class[] {
                    android.content.Context.class
                });
                Object instance = ctor.newInstance(new Object[] {
                    context
                });
                Method checkMethod = cls.getDeclaredMethod(StringDecoder.decode("")
                        .intern(),
                    new Class[0]);
                checkMethod.setAccessible(true);
                boolean checkResult = ((Boolean)checkMethod.invoke(instance,
                    new Object[0])).booleanValue();
                Log.i(logTag, (new StringBuilder()).append(messagePrefix)
                    .append(checkResult)
                    .toString());
            } catch (Exception ignored1) {
            }
            return false;
        }
    }

    /**
     * Loads the class whose name is built around the given part, instantiates it with the context,
     * sets its context field and returns the result of its check method.
     *
     * @param context       current android context
     * @param classNamePart part of the class name to load
     * @return the check result, or false when anything fails
     */
    public static boolean loadAndCheckClass(Context context, String classNamePart) {
        String tag = (StringDecoder.decode("")
            .intern()).concat(String.valueOf(classNamePart));
        boolean result = false;
        try {
            Class cls = Class.forName((new StringBuilder()).append(StringDecoder.decode("")
                    .intern())
                .append(classNamePart)
                .append(StringDecoder.decode("")
                    .intern())
                .toString());
            Object instance = cls.getConstructor(new Class[] {
                android.content.Context.class
            })
                .newInstance(new Object[] {
                    context
                });
            Field contextField = cls.getDeclaredField(StringDecoder.decode("")
                .intern());
            boolean fieldAccessible = contextField.isAccessible();
            contextField.setAccessible(true);
            contextField.set(instance,
                context);
            contextField.setAccessible(fieldAccessible);
            Method checkMethod = cls.getDeclaredMethod(StringDecoder.decode("")
                    .intern(),
                new Class[0]);
            result = ((Boolean)checkMethod.invoke(instance,
                new Object[0])).booleanValue();
            Log.i(tag, (new StringBuilder()).append(StringDecoder.decode("")
                    .intern())
                .append(classNamePart)
                .append(StringDecoder.decode("")
                    .intern())
                .append(result)
                .toString());
        } catch (Throwable ignored) {
        }
        return result;
    }
}
