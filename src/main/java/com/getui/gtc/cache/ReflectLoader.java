/*
 * Reads a value from a class looked up by name. Each method makes the class's declared
 * constructors accessible, creates an instance with the first one, and calls a named no-argument
 * method declared on the class. Any Throwable is logged with a prefix and gives null or 0.
 */
package com.getui.gtc.cache;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.i.log.LogUtil;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectLoader {

    public static String loadStringFromClass(String cls) {
        String authId = null;
        try {
            Class<?> clazz = Class.forName(cls);
            Constructor[] constructors = clazz.getDeclaredConstructors();
            // Making every constructor accessible lets private constructors be used.
            AccessibleObject.setAccessible(constructors, true);
            // newInstance is called with no arguments, so if this first declared constructor takes
            // parameters the call throws and ends in the catch.
            Constructor c = constructors[0];
            // getDeclaredMethod finds only methods declared on this class itself, not inherited
            // ones.
            Method m = clazz.getDeclaredMethod(H391b5708._se_v1("").intern());
            m.setAccessible(true);
            Object authobj = c.newInstance();
            authId = (String) m.invoke(authobj);
        } catch (Throwable e) {
            LogUtil.logFileInfo(H391b5708._se_v1("").intern() + e.toString());
        }
        return authId;
    }

    /**
     * 反射获取int
     */
    public static int loadIntFromClass(String cls) {
        int r = 0;
        try {
            Class<?> clazz = Class.forName(cls);
            Constructor[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor c = constructors[0];
            Method m = clazz.getDeclaredMethod(H391b5708._se_v1("").intern());
            m.setAccessible(true);
            Object authobj = c.newInstance();
            // The cast unboxes an Integer; a null or non-Integer result throws and r stays 0, so 0
            // is also what a failure returns.
            r = (int) m.invoke(authobj);
        } catch (Throwable e) {
            LogUtil.logFileInfo(H391b5708._se_v1("").intern() + e.toString());
        }
        return r;
    }


    /**
     * Follows the same steps as loadStringFromClass, taking the method name and log prefix from
     * its own H391b5708 calls.
     */
    public static String loadStringViaReflection(String cls) {
        String authId = null;
        try {
            Class<?> clazz = Class.forName(cls);
            Constructor[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor c = constructors[0];
            Method m = clazz.getDeclaredMethod(H391b5708._se_v1("").intern());
            m.setAccessible(true);
            Object authobj = c.newInstance();
            authId = (String) m.invoke(authobj);
        } catch (Throwable e) {
            LogUtil.logFileInfo(H391b5708._se_v1("").intern() + e.toString());
        }
        return authId;
    }
}
