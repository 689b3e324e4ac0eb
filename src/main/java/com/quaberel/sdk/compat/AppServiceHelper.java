/*
 * Package-manager helpers: one finds a service for a fixed intent action and records its package
 * and class in CoreState for later use, and the other reads the app's own label.
 */
package com.quaberel.sdk.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.quaberel.sdk.core.CoreState;

public final class AppServiceHelper {

	public static boolean resolveCoreService(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			Intent intent = new Intent(StringDecoder._se_v1("").intern());
			ResolveInfo resolved = manager.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
			// CoreState is only written on a match, so a failed lookup leaves any earlier values
			// in place.
			if (resolved != null) {
				ServiceInfo info = resolved.serviceInfo;
				CoreState.servicePackageName = info.packageName;
				CoreState.serviceClassName = info.name;
				return true;
			}
		} catch (Throwable t) {
			return false;
		}
		return false;
	}

	public static String getAppLabel(Context context) {
		try {
			// Any failure, including a label resource that cannot be found, falls through to the
			// empty string.
			int labelId = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
			return context.getResources().getString(labelId);
		} catch (Throwable t) {
			return "";
		}
	}

}
