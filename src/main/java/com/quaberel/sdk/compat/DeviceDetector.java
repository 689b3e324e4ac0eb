/*
 * Works out a device type code by trying three checks in order, a system version test, a vendor
 * package service and a brand plus service test, and caches the first one that matches. If none
 * match, the cache keeps the NONE code, so the checks run again on the next call. Every check uses
 * CoreState.appContext or Build fields, and the version check uses reflection.
 */
package com.quaberel.sdk.compat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreState;

import java.lang.reflect.Method;

public final class DeviceDetector {

	public static final String BRAND_NAME = StringDecoder._se_v1("").intern().toLowerCase();

	/**
	 * NONE means not yet found; it is also what stays when no check matches.
	 */
	private static int cachedDeviceType = CoreConsts.Device.NONE.code;

	public static int getDeviceType() {
		if (cachedDeviceType == CoreConsts.Device.NONE.code) {
			if (isOsVersionAtLeast()) {
				cachedDeviceType = CoreConsts.Device.SMARTISAN.code;
			} else if (hasVendorService()) {
				cachedDeviceType = CoreConsts.Device.HISENSE.code;
			} else {
				boolean sonyDevice = false;
				String brand = Build.BRAND.toLowerCase();
				if (!TextUtils.isEmpty(brand)) {
					if (brand.contains(StringDecoder._se_v1("").intern())) {
						Intent intent = new Intent(StringDecoder._se_v1("").intern());
						ResolveInfo resolved = CoreState.appContext.getPackageManager().resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
						// Only counts when a service resolves for the intent and carries service
						// info.
						sonyDevice = (resolved != null) && (resolved.serviceInfo != null);
					}
				}
				if (sonyDevice) {
					cachedDeviceType = CoreConsts.Device.SONY.code;
				}
			}
		}
		return cachedDeviceType;
	}

	private static boolean isOsVersionAtLeast() {
		String dot = StringDecoder._se_v1("").intern();
		int mark = -1;
		try {
			String brand = android.os.Build.BRAND;
			// A brand that differs from BRAND_NAME sets -3, so the method returns false.
			if (!TextUtils.equals(BRAND_NAME, brand.toLowerCase())) {
				mark = -3;
			} else {
				Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
				Method get = clazz.getMethod(StringDecoder._se_v1("").intern(), String.class, String.class);
				get.setAccessible(true);
				String smartisanVersion = (String) get.invoke(null, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
				// Keeps the part before the first separator, then trims it, before comparing.
				smartisanVersion = smartisanVersion.split(StringDecoder._se_v1("").intern())[0];

				String pattern = StringDecoder._se_v1("").intern();
				smartisanVersion = smartisanVersion.trim();
				String minVersion = StringDecoder._se_v1("").intern();
				// Both version strings must match the pattern; otherwise mark is -2 and the result
				// false.
				if (smartisanVersion.matches(pattern) && minVersion.matches(pattern)) {
					mark = 0;
					String[] smartisanVer = smartisanVersion.split(dot);
					String[] minVer = minVersion.split(dot);
					// Compares component by component over the longer length; the first unequal
					// pair decides.
					int width = smartisanVer.length > minVer.length ? smartisanVer.length : minVer.length;
					for (int i = 0; i < width; i++) {
						if ((i < smartisanVer.length) && (i < minVer.length)) {
							if (Integer.parseInt(smartisanVer[i]) > Integer.parseInt(minVer[i])) {
								mark = 1;
								break;
							} else if (Integer.parseInt(smartisanVer[i]) < Integer.parseInt(minVer[i])) {
								mark = -1;
								break;
							}
						} else {
							// When one side has extra components, any nonzero one decides:
							// components 3,2 against 3,2,1 give -1, but 3,5,0 against 3,5 keep 0,
							// which still counts as at least the minimum.
							if (smartisanVer.length > minVer.length) {
								for (int j = i; j < smartisanVer.length; j++) {
									if (Integer.parseInt(smartisanVer[j]) > 0) {
										mark = 1;
									}
								}
							} else {
								for (int j = i; j < minVer.length; j++) {
									if (Integer.parseInt(minVer[j]) > 0) {
										mark = -1;
									}
								}
							}
							break;
						}
					}
				} else {
					mark = -2;
				}
			}
		} catch (Throwable t) {
			t.getMessage();
			// Any exception, including a null property value or a number that will not parse,
			// counts as not meeting the version.
			return false;
		}
		return mark >= 0;
	}

	private static boolean hasVendorService() {
		boolean result = false;
		try {
			PackageManager manager = CoreState.appContext.getPackageManager();
			Intent intent = new Intent();
			// The intent names only a package, so any service in that package resolves it.
			intent.setPackage(StringDecoder._se_v1("").intern());
			ResolveInfo info = manager.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
			result = (info != null);
		} catch (Throwable t) {
			t.getMessage();
		}
		return result;
	}

}
