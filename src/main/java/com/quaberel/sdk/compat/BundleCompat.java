/*
 * Reads a binder from a Bundle through a reflected method whose one argument is a String key,
 * looking the method up only once.
 */
package com.quaberel.sdk.compat;

import android.os.Bundle;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BundleCompat {

	public static final class BinderGetter {

		private static Method getBinderMethod = null;
		private static boolean lookupAttempted = false;

		public static IBinder getBinder(Bundle bundle, String key) {
			if (!lookupAttempted) {
				try {
					getBinderMethod = Bundle.class.getMethod(StringDecoder._se_v1("").intern(), String.class);
					getBinderMethod.setAccessible(true);
				} catch (NoSuchMethodException error) {
					/* ignore */
				}
				// Set even when the lookup fails, so a missing method is never searched for again.
				lookupAttempted = true;
			}

			if (getBinderMethod != null) {
				try {
					return (IBinder) getBinderMethod.invoke(bundle, key);
				} catch (IllegalAccessException accessError) {
					getBinderMethod = null;
				} catch (IllegalArgumentException argError) {
					getBinderMethod = null;
				} catch (InvocationTargetException invokeError) {
					getBinderMethod = null;
				}
			}
			return null;
		}

	}

}
