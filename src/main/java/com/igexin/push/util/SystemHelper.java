package com.igexin.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.user.UserLogService;
import com.igexin.push.core.PushConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class SystemHelper {

    private static final String EMPTY_PREFIX = "";
    private static final String EMPTY_SUFFIX = "";
    private static volatile Boolean cachedCheckResult = null;
    private static PackageInfo packageInfo = null;

    public static Pair<ServiceInfo, Class> findServiceSubclass(Context context, Class targetClass) {
        boolean found;
        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }
            ServiceInfo[] services = packageInfo.services;
            if (services != null && services.length > 0) {
                for (int i = 0; i < services.length; i++) {
                    ServiceInfo serviceInfo = services[i];
                    try {
                        Class serviceClass = Class.forName(serviceInfo.name);
                        if (serviceClass != targetClass) {
                            // Walks up at most five levels of the class hierarchy
                            Class superClass = serviceClass;
                            int depth = 5;
                            found = false;
                            while (!found && superClass != null && depth > 0) {
                                if (superClass == targetClass) {
                                    found = true;
                                    break;
                                }
                                if (superClass.getSuperclass() != null) {
                                    superClass = superClass.getSuperclass();
                                    depth--;
                                    continue;
                                }
                                found = false;
                                break;
                            }
                            if (found) {
                                return Pair.create(serviceInfo, serviceClass);
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        } catch (Throwable e) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("").intern()).append(e.toString());
            UserLogService.getInstance()
                .log(sb.toString());
        }

        return Pair.create(null, null);
    }

    private static String getLauncherActivityName(Context context) {
        try {
            Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                return resolveInfos.get(0).activityInfo.name;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    private static String execAndReadLine(String command) {
        BufferedReader reader = null;
        try {
            String cmd = StringDecoder.decode("").intern().concat(String.valueOf(command));
            Process process = Runtime.getRuntime()
                .exec(cmd);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            return reader.readLine();
        } catch (Exception ignored) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignore) {
            }
        }
        return null;
    }

    public static boolean isEnvironmentFlagged() {
        boolean result = false;
        try {
            if (cachedCheckResult != null) {
                return cachedCheckResult.booleanValue();
            }
            String firstOutput = execAndReadLine(StringDecoder.decode("")
                .intern());
            String secondOutput = execAndReadLine(StringDecoder.decode("")
                .intern());
            String deviceName = PushConfig.deviceName;
            result = StringDecoder.decode("").intern().equalsIgnoreCase(deviceName) || !TextUtils.isEmpty(firstOutput) || !TextUtils.isEmpty(secondOutput);
            cachedCheckResult = Boolean.valueOf(result);
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static synchronized boolean updateCounter(int delta, boolean replaceValue) {
        try {
            if (PushConfig.context == null) {
                return false;
            }
            String deviceName = PushConfig.deviceName;
            if (!StringDecoder.decode("").intern().equalsIgnoreCase(deviceName)
                    && !StringDecoder.decode("").intern().equalsIgnoreCase(deviceName)) {
                return false;
            }
            int existing = ((Integer)PackageUtils.getValue(PushConfig.context, StringDecoder.decode("").intern(), 0))
                .intValue();
            int aggregated = replaceValue ? delta : existing + delta;
            PackageUtils.putValue(PushConfig.context, StringDecoder.decode("").intern(), Integer.valueOf(aggregated));
            Bundle payload = new Bundle();
            payload.putString(StringDecoder.decode("").intern(), PushConfig.packageName);
            payload.putString(StringDecoder.decode("").intern(), getLauncherActivityName(PushConfig.context));
            payload.putInt(StringDecoder.decode("")
                .intern(), aggregated);
            PushConfig.context.getContentResolver()
                .call(Uri.parse(StringDecoder.decode("")
                    .intern()),
                    StringDecoder.decode("")
                    .intern(), null, payload);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    // Only the first five values are checked
    public static boolean anyEmpty(String... values) {
        int i = 0;
        while (true) {
            if (i >= 5 || i >= values.length) {
                return false;
            }
            if (TextUtils.isEmpty(values[i])) {
                break;
            }
            i++;
        }
        return true;
    }
}
