/*
 * Reads an APK's signing key sets by reflection. parsePackage creates an instance of a class found
 * by a name constant and invokes one of its methods with the file and 0. read then pulls two
 * fields from the returned object. Reflection failures caught by the helpers are logged and give
 * null, so read returns a SigningKeys whose fields stay null for anything that could not be read.
 */
package com.huawei.updatesdk.b.a.b;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

class SigningKeyReader {
    /**
     * A field is set only when its reflected value has the expected Android collection type.
     * Anything else leaves that field null.
     */
    public static SigningKeys read(final File apkFile) {
        final SigningKeys cert = new SigningKeys();
        final Object parsed = parsePackage(apkFile);
        if (parsed != null) {
            final Object keysValue = getField(parsed, StringDecoder._se_v1("").intern());
            // instanceof is also false for null, so a field that is missing or fails to read
            // leaves keySets null.
            if (keysValue instanceof ArrayMap) {
                cert.keySets = ((ArrayMap<String, ArraySet<PublicKey>>) keysValue);
            }

            final Object namesValue = getField(parsed, StringDecoder._se_v1("").intern());
            if (namesValue instanceof ArraySet) {
                cert.keySetNames = ((ArraySet<String>) namesValue);
            }
        }

        return cert;
    }

    /**
     * Looks the field up on a class named by a constant, not on pkgParser's own runtime class, so
     * pkgParser must be an instance of that class. A missing class or field, or denied access, is
     * logged and gives null.
     */
    private static Object getField(final Object pkgParser, final String field) {
        Object value = null;
        final String tag = StringDecoder._se_v1("").intern();
        final String className = StringDecoder._se_v1("").intern();
        try {
            final Field declaredField = Class.forName(className).getDeclaredField(field);
            value = declaredField.get(pkgParser);
        } catch (final ClassNotFoundException e) {

            com.huawei.updatesdk.log.UpdateLog.logError(tag, StringDecoder._se_v1("").intern());
        } catch (final NoSuchFieldException e) {

            com.huawei.updatesdk.log.UpdateLog.logError(tag, StringDecoder._se_v1("").intern());
        } catch (final IllegalAccessException e) {

            com.huawei.updatesdk.log.UpdateLog.logError(tag, StringDecoder._se_v1("").intern());
        } catch (final NoSuchFieldError e) {

            com.huawei.updatesdk.log.UpdateLog.logError(tag, StringDecoder._se_v1("").intern());
        }

        return value;
    }

    private static Object parsePackage(final File apkFile) {
        Object result = null;
        final String tag = StringDecoder._se_v1("").intern();
        final String className = StringDecoder._se_v1("").intern();
        try {
            Class<?> targetClass = Class.forName(className);
            // Looks up a declared method that takes a File and an int. The target instance comes
            // from the class's no-argument constructor.
            Method method = targetClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[]{File.class, Integer.TYPE});
            Object instance = targetClass.newInstance();
            // Passes 0 as the int argument. The returned object is what getField later reads from.
            result = method.invoke(instance, new Object[]{apkFile, Integer.valueOf(0)});
        } catch (final ClassNotFoundException e) {

            com.huawei.updatesdk.log.UpdateLog.logError(tag, StringDecoder._se_v1("").intern());
        } catch (final NoSuchMethodException e) {

            com.huawei.updatesdk.log.UpdateLog.logError(tag, StringDecoder._se_v1("").intern());
        } catch (final InstantiationException e) {

            com.huawei.updatesdk.log.UpdateLog.logError(tag, StringDecoder._se_v1("").intern());
        } catch (final IllegalAccessException e) {

            com.huawei.updatesdk.log.UpdateLog.logError(tag, StringDecoder._se_v1("").intern());
        } catch (final InvocationTargetException e) {

            com.huawei.updatesdk.log.UpdateLog.logError(tag, StringDecoder._se_v1("").intern());
        } catch (final Exception e) {

            com.huawei.updatesdk.log.UpdateLog.logError(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        }

        return result;
    }

    /**
     * A plain holder of the two results. The constructor sets both fields to null, which are also
     * their default values.
     */
    public static class SigningKeys {
        public ArrayMap<String, ArraySet<PublicKey>> keySets;
        public ArraySet<String> keySetNames;

        public SigningKeys() {
            super();
            this.keySets = null;
            this.keySetNames = null;
        }
    }

}
