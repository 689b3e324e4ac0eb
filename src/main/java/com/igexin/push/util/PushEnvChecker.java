/*
 * Runs environment and configuration checks for a push component on Android, each as a static
 * method that reads the package manager, system services, device build values or the remote
 * switches held in PushSwitch. Most checks swallow exceptions and return a fixed boolean, so
 * callers always get an answer rather than an error; verifyManifest is the exception, raising
 * GetuiPushException on the first failed rule. Several methods read PushConfig.appContext, so that
 * context must be set before they are called. The device-rule, version-range, prefix and contains
 * checks parse delimited strings from PushSwitch at every call and keep no parsed state.
 */
package com.igexin.push.util;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.util.log.user.UserLogService;
import com.igexin.push.config.PushSwitch;
import com.igexin.push.core.MessageType;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.model.DependencyNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushEnvChecker {
    private static final String TAG;
    /**
     * Cached debug flag for the process: null until isDebuggable first runs, then -1 for a release
     * build or 1 for a debuggable one.
     */
    private static Integer debuggable;
    private static final String emptyString1 = "";
    private static final String emptyString2 = "";

    static {
        TAG = "";
    }

    /**
     * Returns the class name of the first service in the app's own package that answers the given
     * action and has a non-empty name, or null when none does or the query throws.
     */
    private static String findServiceClassName(Context context, String action) {
        Iterator it;
        Intent intent = new Intent();
        intent.setAction(action);
        // Limiting the intent to this package keeps services of other apps out of the result.
        intent.setPackage(context.getPackageName());
        try {
            it = context.getPackageManager().queryIntentServices(intent, 0).iterator();
            while (true) {
                if (!it.hasNext()) {
                    return null;
                }
                ResolveInfo resolveInfo = (ResolveInfo) it.next();
                if (!(resolveInfo.serviceInfo == null || TextUtils.isEmpty(resolveInfo.serviceInfo.name))) {
                    return resolveInfo.serviceInfo.name;
                }
            }
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Removes the node with this id and lowers the reference count of each node it depends on,
     * recursing into any node whose count drops to zero. The id must be present in the map, or
     * reading its dependencies fails. Dependencies already removed map to null and are skipped, so
     * one node can't be released twice through this path.
     */
    private static void releaseEntry(Map<String, DependencyNode> map, String id) {
        DependencyNode dependencyNode = map.get(id);
        map.remove(id);
        for (String dependencyId : dependencyNode.dependencies) {
            DependencyNode dependency = map.get(dependencyId);
            if (dependency != null) {
                int refCount = dependency.refCount - 1;
                dependency.refCount = refCount;
                if (refCount == 0) {
                    releaseEntry(map, dependencyId);
                }
            }
        }
    }

    /**
     * Returns true only when every check runs and none hits: no listed package is installed and no
     * listed class name makes invokeCheck report a hit. It returns false at once if either switch
     * list equals the decoded disabled value, on the first hit, and on any exception.
     */
    public static boolean isEnvironmentSuspicious() {
        String separator = StringDecoder._se_v1("").intern();
        String disabledValue = StringDecoder._se_v1("").intern();
        try {
            if (disabledValue.equals(PushSwitch.blockedPackages)) {
                return false;
            }
            // Both switch lists are split with the same decoded separator.
            String[] packageNames = PushSwitch.blockedPackages.split(separator);
            int length = packageNames.length;
            int i = 0;
            while (i < length) {
                if (isPackageInstalled(packageNames[i])) {
                    return false;
                }
                i++;
            }
            if (disabledValue.equals(PushSwitch.blockedClassNames)) {
                return false;
            }
            String[] classNames = PushSwitch.blockedClassNames.split(separator);
            // The class and its one-String-argument method are found by reflection; invokeCheck
            // then calls that method once per class name.
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Method method = cls.getMethod(StringDecoder._se_v1("").intern(), String.class);
            method.setAccessible(true);
            int length2 = classNames.length;
            int i2 = 0;
            while (i2 < length2) {
                if (invokeCheck(cls, method, classNames[i2])) {
                    return false;
                }
                i2++;
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Tests whether the hour of the given time falls in the quiet window that starts at
     * quietStartHour and lasts quietDurationHours; a zero duration turns the check off.
     */
    public static boolean isInQuietHours(long timeMillis) {
        if (PushSwitch.quietDurationHours == 0) {
            return false;
        }
        Date date = new Date(timeMillis);
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Field 11 is Calendar.HOUR_OF_DAY, so the hour runs from 0 to 23 in the device's default
        // time zone.
        int hour = instance.get(11);
        // The end hour is taken modulo 24 by one subtraction: start 22 with duration 8 gives 30,
        // then 6.
        int endHour = PushSwitch.quietStartHour + PushSwitch.quietDurationHours;
        if (endHour >= 24) {
            endHour -= 24;
        }
        // A window that stays within one day is half-open: start 9 with duration 3 gives end 12,
        // so hours 9, 10 and 11 are quiet and 12 is not.
        if (PushSwitch.quietStartHour < endHour) {
            if (hour >= PushSwitch.quietStartHour && hour < endHour) {
                return true;
            }
        } else if (PushSwitch.quietStartHour > endHour) {
            // The quiet window wraps past midnight.
            if (hour >= 0 && hour < endHour) {
                // With start 22 and end 6, hour 3 matches this branch and hour 23 matches the
                // next; hour 10 matches neither. When start equals end neither branch runs and the
                // result is false.
                return true;
            }
            if (hour >= PushSwitch.quietStartHour && hour < 24) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads FLAG_DEBUGGABLE (bit 2) from the application info on the first call only; later calls
     * reuse the cached value and ignore the context they are given.
     */
    public static boolean isDebuggable(Context context) {
        int i = -1;
        if (debuggable == null) {
            Integer valueOf;
            if ((context.getApplicationInfo().flags & 2) == 0) {
                valueOf = Integer.valueOf(-1);
            } else {
                valueOf = Integer.valueOf(1);
            }
            debuggable = valueOf;
        }
        if (debuggable.intValue() > 0) {
            i = 1;
        }
        if (i > 0) {
            return true;
        }
        return false;
    }

    /**
     * Passes only when the activity class resolves in the package manager and its declared theme
     * is exactly Theme_Translucent_NoTitleBar; a null context, an unregistered activity, another
     * theme or any exception each log and return false.
     */
    public static boolean isActivityRegistered(Context context, Class cls) {
        try {
            if (context == null) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(new Intent(context, cls), 0);
            if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
                // Flag 128 (GET_META_DATA) fetches the full ActivityInfo, so the theme can be
                // read.
                ActivityInfo activityInfo = packageManager.getActivityInfo(new ComponentName(context.getPackageName(), cls.getName()), 128);
                if (activityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                    Log.e(TAG, cls.getName() + StringDecoder._se_v1("").intern());
                    return false;
                }
                return true;
            }
            Log.e(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(cls.getName()).append(StringDecoder._se_v1("").intern()).toString());
            return false;
        } catch (Throwable th) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    /**
     * Returns true when at least one service matches the intent; a null context, an empty or null
     * result, or an exception gives false.
     */
    public static boolean canResolveService(Intent intent, Context context) {
        List queryIntentServices;
        if (context == null) {
            return false;
        }
        try {
            queryIntentServices = context.getPackageManager().queryIntentServices(intent, 0);
            if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    /**
     * Counts a hit either when the reflective call returns a non-null value or when it throws, so
     * a failing lookup is treated the same as a found one. The class object is passed as receiver,
     * which a static method ignores.
     */
    private static boolean invokeCheck(Class<?> cls, Method method, String name) {
        try {
            if (method.invoke(cls, name) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Returns true when the package has a launcher entry point; an unset PushConfig.appContext or
     * any other exception gives false.
     */
    public static boolean hasLaunchIntent(String packageName) {
        try {
            if (PushConfig.appContext.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Has three cases. With no class it checks that the service named by
     * MessageType.serviceClassName resolves. With that same class it checks that class resolves.
     * With any other class it checks resolution and then loads the class by name, so a class that
     * can't be loaded fails through the catch. Each failed case logs and returns false.
     */
    private static <T extends Service> boolean checkComponent(String tag, Context context, Class<T> cls) {
        try {
            if (cls == null && !canResolveService(new Intent(context, Class.forName(MessageType.serviceClassName)), context)) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return false;
            } else if (cls != null && MessageType.serviceClassName.equals(cls.getName()) && !canResolveService(new Intent(context, cls), context)) {
                Log.e(tag, StringDecoder._se_v1("").intern());
                return false;
            } else if (cls == null || canResolveService(new Intent(context, cls), context)) {
                if (cls != null) {
                    Class.forName(cls.getName());
                }
                return true;
            } else {
                StringBuilder append = new StringBuilder(StringDecoder._se_v1("").intern()).append(cls.getName());
                Log.e(tag, append.append(StringDecoder._se_v1("").intern()).toString());
                return false;
            }
        } catch (Throwable th) {
            Log.e(TAG, th.toString());
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    /**
     * Builds a dependency graph from the items of one JSON array and reports whether it contains a
     * cycle or a repeated id. A malformed document, such as a non-object item, makes the catch
     * return false instead.
     */
    public static boolean hasCircularDependency(JSONObject jsonObject) {
        String fourthTypeSecondKey = StringDecoder._se_v1("").intern();
        String fifthTypeKey = StringDecoder._se_v1("").intern();
        String thirdTypeSecondKey = StringDecoder._se_v1("").intern();
        String fourthTypeFirstKey = StringDecoder._se_v1("").intern();
        String thirdTypeFirstKey = StringDecoder._se_v1("").intern();
        String secondTypeKey = StringDecoder._se_v1("").intern();
        String itemsKey = StringDecoder._se_v1("").intern();
        String typeKey = StringDecoder._se_v1("").intern();
        String idKey = StringDecoder._se_v1("").intern();
        try {
            Map<String, DependencyNode> hashMap = new HashMap<>();
            JSONArray jsonArray = jsonObject.getJSONArray(StringDecoder._se_v1("").intern());
            int i = 0;
            while (i < jsonArray.length()) {
                // Items without an id are skipped, and items with an id but no type are never
                // added, so they can neither repeat nor be depended on.
                JSONObject item = (JSONObject) jsonArray.get(i);
                DependencyNode dependencyNode = new DependencyNode();
                if (item.has(idKey)) {
                    // A second item with an id already in the map ends the check with true.
                    if (hashMap.containsKey(item.getString(idKey))) {
                        return true;
                    }
                    dependencyNode.id = item.getString(idKey);
                    List<String> dependencies = new ArrayList<>();
                    if (item.has(typeKey)) {
                        int j;
                        String type = item.getString(typeKey);
                        // Each recognised type names its dependencies through its own keys, most
                        // of them plus the shared name key; for an unrecognised type only the name
                        // key is read, and the type compared on the last else-if contributes
                        // nothing.
                        boolean isFirstType = StringDecoder._se_v1("").intern().equals(type);
                        String nameKey = StringDecoder._se_v1("").intern();
                        if (isFirstType) {
                            if (item.has(itemsKey)) {
                                JSONArray items = item.getJSONArray(itemsKey);
                                for (j = 0; j < items.length(); j++) {
                                    if (((JSONObject) items.get(j)).has(nameKey)) {
                                        dependencies.add(((JSONObject) items.get(j)).getString(nameKey));
                                    }
                                }
                            }
                            if (item.has(nameKey)) {
                                dependencies.add(item.getString(nameKey));
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (item.has(secondTypeKey)) {
                                dependencies.add(item.getString(secondTypeKey));
                            }
                            if (item.has(nameKey)) {
                                dependencies.add(item.getString(nameKey));
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (item.has(thirdTypeFirstKey)) {
                                dependencies.add(item.getString(thirdTypeFirstKey));
                            }
                            if (item.has(thirdTypeSecondKey)) {
                                dependencies.add(item.getString(thirdTypeSecondKey));
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (item.has(fourthTypeFirstKey)) {
                                dependencies.add(item.getString(fourthTypeFirstKey));
                            }
                            if (item.has(fourthTypeSecondKey)) {
                                dependencies.add(item.getString(fourthTypeSecondKey));
                            }
                            if (item.has(nameKey)) {
                                dependencies.add(item.getString(nameKey));
                            }
                        } else if (StringDecoder._se_v1("").intern().equals(type)) {
                            if (item.has(fifthTypeKey)) {
                                dependencies.add(item.getString(fifthTypeKey));
                            }
                            if (item.has(nameKey)) {
                                dependencies.add(item.getString(nameKey));
                            }
                        } else if (!StringDecoder._se_v1("").intern().equals(type) && item.has(nameKey)) {
                            dependencies.add(item.getString(nameKey));
                        }
                        // The list is set before the node is stored, so every node in the map has
                        // a non-null dependency list.
                        dependencyNode.dependencies = dependencies;
                        hashMap.put(dependencyNode.id, dependencyNode);
                    }
                }
                i++;
            }
            // Roots start as all nodes; any node named as a dependency is taken off the list and
            // has its count raised once per mention.
            List<DependencyNode> roots = new ArrayList<>(hashMap.values());
            for (Map.Entry<String, DependencyNode> value : hashMap.entrySet()) {
                List<String> list = value.getValue().dependencies;
                if (list != null) {
                    for (String dependencyId : list) {
                        DependencyNode dependency = hashMap.get(dependencyId);
                        if (dependency != null) {
                            // A dependency listed twice counts twice, and releaseEntry later
                            // decrements it twice, so the counts stay balanced.
                            dependency.refCount++;
                            if (roots.contains(dependency)) {
                                roots.remove(dependency);
                            }
                        }
                    }
                }
            }
            // Nodes nobody depends on are removed recursively; whatever remains forms a cycle.
            for (DependencyNode root : roots) {
                // For A depending on B and B on C, A is the only root; releasing A drops B to
                // zero, then C, leaving an empty map and a false result. For A and B depending on
                // each other, neither is a root, both stay, and the result is true; a node
                // depending on itself also stays.
                releaseEntry(hashMap, root.id);
            }
            if (hashMap.size() > 0) {
                LogUtil.log(TAG + StringDecoder._se_v1("").intern());
                return true;
            }
            return false;
        } catch (Throwable th) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    /**
     * Maps a condition name to one of two flags or a combination: case 0 gives the first flag,
     * cases 1 and 3 give their AND, case 2 their OR, case 4 the second flag. An empty or unknown
     * name gives false.
     */
    private static boolean evaluateCondition(boolean firstFlag, boolean secondFlag, String condition) {
        if (TextUtils.isEmpty(condition)) {
            return false;
        }
        int index = -1;
        // The hash code narrows the name to one candidate and the equals call confirms it, so two
        // names that share a hash code can't be mixed up.
        switch (condition.hashCode()) {
            case -1655966961:
                if (condition.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -109592092:
                if (condition.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case 105888445:
                if (condition.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case 110331239:
                if (condition.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 1984153269:
                if (condition.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
                return firstFlag;
            case 1:
            case 3:
                return firstFlag && secondFlag;
            case 2:
                return firstFlag || secondFlag;
            case 4:
                return secondFlag;
            default:
                return false;
        }
    }

    /**
     * Strictly later than PushSwitch.expireTime counts as expired; the exact same millisecond does
     * not.
     */
    public static boolean isExpired() {
        if (System.currentTimeMillis() > PushSwitch.expireTime) {
            return true;
        }
        return false;
    }

    /**
     * Reads the enabled state through a no-argument method looked up on NotificationManager by
     * reflection; any failure in the lookup or call reports true.
     */
    public static boolean areNotificationsEnabled(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
            return ((Boolean) NotificationManager.class.getDeclaredMethod(StringDecoder._se_v1("").intern()).invoke(notificationManager)).booleanValue();
        } catch (Throwable th) {
            return true;
        }
    }

    /**
     * Returns true when at least one activity matches; a null intent or context, an empty result
     * or an exception gives false.
     */
    public static boolean canResolveActivity(Intent intent, Context context) {
        List queryIntentActivities;
        if (intent == null || context == null) {
            return false;
        }
        try {
            queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Returns true when the value starts with any entry of the blockedPrefixes switch. An empty
     * switch or one equal to the decoded disabled value gives false, and a null value fails inside
     * startsWith and is caught as false.
     */
    public static boolean matchesPrefixList(String value) {
        try {
            if (TextUtils.isEmpty(PushSwitch.blockedPrefixes) || StringDecoder._se_v1("").intern().equals(PushSwitch.blockedPrefixes)) {
                return false;
            }
            List asList = Arrays.asList(PushSwitch.blockedPrefixes.split(StringDecoder._se_v1("").intern()));
            if (asList.isEmpty()) {
                return false;
            }
            Iterator it = asList.iterator();
            while (it.hasNext()) {
                if (value.startsWith((String) it.next())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Checks manifest setup in a fixed order and throws GetuiPushException at the first rule that
     * fails. A null context always throws. All further checks run only for a debuggable app, so a
     * release build returns at once.
     */
    public static void verifyManifest(Context context) throws GetuiPushException {
        if (context == null) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        Context applicationContext = context.getApplicationContext();
        if (!isDebuggable(applicationContext)) {
            return;
        }
        // The native library file must exist in the app's native library directory; when it
        // doesn't, the full path is written to the user log before the exception is thrown.
        File file = new File(applicationContext.getApplicationInfo().nativeLibraryDir, StringDecoder._se_v1("").intern());
        boolean libraryFound;
        if (file.exists()) {
            libraryFound = true;
        } else {
            String message = new StringBuilder(StringDecoder._se_v1("").intern()).append(file.getAbsolutePath()).append(StringDecoder._se_v1("").intern()).toString();
            UserLogService.getInstance().log(new StringBuilder(StringDecoder._se_v1("").intern()).append(TAG).append(StringDecoder._se_v1("").intern()).append(message).toString());
            libraryFound = false;
        }
        if (!libraryFound) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        try {
            ApplicationInfo applicationInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), 128);
            Bundle bundle;
            // Meta-data must be present and at least one of the two keys read must hold a
            // non-empty string. These exceptions propagate, because the catch below handles only
            // NameNotFoundException.
            if (applicationInfo == null || (bundle = applicationInfo.metaData) == null) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            if (TextUtils.isEmpty(bundle.getString(StringDecoder._se_v1("").intern())) && TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info the meta-data check is skipped.
        }
        List<ResolveInfo> queryIntentServices = applicationContext.getPackageManager().queryIntentServices(new Intent(applicationContext, PushService.class), 0);
        if (queryIntentServices == null || queryIntentServices.size() == 0) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        // Only the first matching service is examined, and its process name must end with the
        // shared decoded suffix; the same suffix is required of the two activities and the push
        // service subclass below.
        ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
        String processSuffix = StringDecoder._se_v1("").intern();
        if (serviceInfo != null && !serviceInfo.processName.endsWith(processSuffix)) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        List<ResolveInfo> gActivities = applicationContext.getPackageManager().queryIntentActivities(new Intent(applicationContext, GActivity.class), 0);
        if (gActivities == null || gActivities.size() == 0) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        // The first matching GActivity must use that process, have the
        // Theme_Translucent_NoTitleBar theme and be exported; a null activityInfo skips these
        // three checks.
        ActivityInfo activityInfo = gActivities.get(0).activityInfo;
        if (activityInfo != null) {
            if (!activityInfo.processName.endsWith(processSuffix)) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            if (activityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            if (!activityInfo.exported) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
        }
        List<ResolveInfo> pushActivities = applicationContext.getPackageManager().queryIntentActivities(new Intent(applicationContext, PushActivity.class), 0);
        if (pushActivities == null || pushActivities.size() == 0) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        // The first matching PushActivity needs the same process suffix and theme, but unlike
        // GActivity it isn't checked for being exported.
        ActivityInfo pushActivityInfo = pushActivities.get(0).activityInfo;
        if (pushActivityInfo != null) {
            if (!pushActivityInfo.processName.endsWith(processSuffix)) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
            if (pushActivityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                throw new GetuiPushException(StringDecoder._se_v1("").intern());
            }
        }
        List<ResolveInfo> receivers = applicationContext.getPackageManager().queryBroadcastReceivers(new Intent(applicationContext, PushReceiver.class), 0);
        if (receivers == null || receivers.size() == 0) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        try {
            // Flag 4096 (GET_PERMISSIONS) fills requestedPermissions; each of the six decoded
            // permission names must be in it, and the first one missing throws.
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 4096);
            if (packageInfo != null) {
                String[] strArr = packageInfo.requestedPermissions;
                if (strArr == null || strArr.length == 0) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                List<String> permissions = Arrays.asList(strArr);
                if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
                if (!permissions.contains(StringDecoder._se_v1("").intern())) {
                    throw new GetuiPushException(StringDecoder._se_v1("").intern());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info the permission check is skipped.
        }
        // Takes the ServiceInfo from the first element of the pair returned by
        // SystemHelper.findServiceSubclass; the found service must run in the suffixed process, be
        // exported and declare no permission.
        ServiceInfo pushServiceInfo = (ServiceInfo) SystemHelper.findServiceSubclass(applicationContext, PushService.class).first;
        if (pushServiceInfo == null) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        if (!pushServiceInfo.processName.endsWith(processSuffix)) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        if (!pushServiceInfo.exported) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        if (!TextUtils.isEmpty(pushServiceInfo.permission)) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
        // A registered subclass of GTIntentService must also be found, or setup fails.
        if (SystemHelper.findServiceSubclass(applicationContext, GTIntentService.class).first == null) {
            throw new GetuiPushException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Type 1 is ConnectivityManager.TYPE_WIFI. There is no try block, so an unset
     * PushConfig.appContext throws to the caller.
     */
    public static boolean isWifiConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) PushConfig.appContext.getSystemService(StringDecoder._se_v1("").intern())).getActiveNetworkInfo();
        if (activeNetworkInfo == null || activeNetworkInfo.getType() != 1) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the value contains any entry of the blockedContains switch. An empty
     * value, an empty switch or one equal to the decoded disabled value gives false, as does any
     * exception.
     */
    public static boolean matchesContainsList(String value) {
        try {
            if (!(TextUtils.isEmpty(value) || TextUtils.isEmpty(PushSwitch.blockedContains))) {
                if (!StringDecoder._se_v1("").intern().equals(PushSwitch.blockedContains)) {
                    List arrayList = new ArrayList();
                    arrayList.addAll(Arrays.asList(PushSwitch.blockedContains.split(StringDecoder._se_v1("").intern())));
                    if (arrayList.isEmpty()) {
                        return false;
                    }
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        if (value.contains((String) it.next())) {
                            return true;
                        }
                    }
                    return false;
                }
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Sets PushConfig.networkState to 1 while the Wi-Fi network (type 1) is connected or
     * connecting and to 0 otherwise. A null NetworkInfo or an unset context throws to the caller.
     */
    public static void updateNetworkState() {
        NetworkInfo.State state = ((ConnectivityManager) PushConfig.appContext.getSystemService(StringDecoder._se_v1("").intern())).getNetworkInfo(1).getState();
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            PushConfig.networkState = 1;
        } else {
            PushConfig.networkState = 0;
        }
    }

    /**
     * Returns true only when the app's meta-data holds a non-empty string under the decoded key;
     * any lookup failure gives false.
     */
    private static boolean hasMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo == null || applicationInfo.metaData == null || TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder._se_v1("").intern()))) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Applies the deviceRules switch to this device. Each rule has four fields: brand, minimum
     * SDK, models and a pair of flags. The first rule whose brand matches without regard to case,
     * whose minimum SDK is at most the current one and whose flags number two, and which also
     * matches a model, decides the result through evaluateCondition.
     */
    public static boolean matchesDeviceRule(String condition) {
        String valueSeparator = StringDecoder._se_v1("").intern();
        try {
            if (!TextUtils.isEmpty(PushSwitch.deviceRules)) {
                if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(PushSwitch.deviceRules)) {
                    String[] rules = PushSwitch.deviceRules.split(StringDecoder._se_v1("").intern());
                    if (rules.length > 0) {
                        String brand = Build.BRAND;
                        int sdkInt = Build.VERSION.SDK_INT;
                        String manufacturerInfo = DeviceUtil.getManufacturerInfo().toLowerCase();
                        for (String rule : rules) {
                            String[] fields = rule.split(StringDecoder._se_v1("").intern());
                            // Rules without exactly four fields are skipped, but a non-numeric SDK
                            // field throws and turns the whole result into false through the
                            // catch.
                            if (fields.length == 4) {
                                String ruleBrand = fields[0];
                                int minSdk = Integer.parseInt(fields[1]);
                                String models = fields[2];
                                String[] flags = fields[3].split(valueSeparator);
                                if (brand.equalsIgnoreCase(ruleBrand) && sdkInt >= minSdk && flags.length == 2) {
                                    boolean firstFlag = Boolean.parseBoolean(flags[0]);
                                    boolean secondFlag = Boolean.parseBoolean(flags[1]);
                                    // Models equal to the decoded value accept every model;
                                    // otherwise a model matches when the lowercased manufacturer
                                    // info contains it, compared in lowercase.
                                    if (StringDecoder._se_v1("").intern().equals(models)) {
                                        return evaluateCondition(firstFlag, secondFlag, condition);
                                    }
                                    String[] modelList = models.split(valueSeparator);
                                    if (modelList.length > 0) {
                                        for (String model : modelList) {
                                            if (manufacturerInfo.contains(model.toLowerCase())) {
                                                return evaluateCondition(firstFlag, secondFlag, condition);
                                            }
                                        }
                                    } else {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        }
                    }
                    // No rule matched, or the switch is empty or equals the decoded disabled value
                    // at the next return, so the device passes with true.
                    return true;
                }
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Sets PushConfig.screenState to 1 while the screen is on and to 0 otherwise, using
     * PowerManager.isScreenOn.
     */
    public static void updateScreenState() {
        PushConfig.screenState = ((PowerManager) PushConfig.appContext.getSystemService(StringDecoder._se_v1("").intern())).isScreenOn() ? 1 : 0;
    }

    /**
     * Returns true when the decoded library file exists in the native library directory; otherwise
     * it writes the full path to the user log and returns false.
     */
    private static boolean nativeLibExists(Context context) {
        File file = new File(context.getApplicationInfo().nativeLibraryDir, StringDecoder._se_v1("").intern());
        if (file.exists()) {
            return true;
        }
        String message = new StringBuilder(StringDecoder._se_v1("").intern()).append(file.getAbsolutePath()).append(StringDecoder._se_v1("").intern()).toString();
        UserLogService.getInstance().log(new StringBuilder(StringDecoder._se_v1("").intern()).append(TAG).append(StringDecoder._se_v1("").intern()).append(message).toString());
        return false;
    }

    /**
     * An installed package is detected by getPackageInfo succeeding; NameNotFoundException or any
     * other exception means not installed.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            PushConfig.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when an active network exists and is CONNECTED, logging the network type
     * (0 mobile, 1 Wi-Fi, anything else) on success and a reason on each failure path, including
     * exceptions.
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) PushConfig.appContext.getSystemService(StringDecoder._se_v1("").intern());
            if (connectivityManager == null) {
                LogUtil.log(TAG + StringDecoder._se_v1("").intern());
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + activeNetworkInfo);
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                LogUtil.log(TAG + (activeNetworkInfo.getType() == 0 ? StringDecoder._se_v1("").intern()
                        : activeNetworkInfo.getType() == 1 ? StringDecoder._se_v1("").intern()
                        : StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern());
                return true;
            }
            LogUtil.log(TAG + StringDecoder._se_v1("").intern());
            return false;
        } catch (Throwable th) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + th.toString());
            return false;
        }
    }

    /**
     * Compares the current epoch time in milliseconds against a fixed threshold in the same unit;
     * equal counts as past.
     */
    public static boolean isPastDeadline() {
        return System.currentTimeMillis() >= 1182566108138L;
    }

    /**
     * Parses deviceVersionRange into rules of a brand, a separator and a minimum and maximum SDK,
     * and returns true when this device's brand matches a rule without regard to case and its SDK
     * lies in that range, both ends included.
     */
    public static boolean matchesDeviceVersionRange() {
        String rangeSeparator = StringDecoder._se_v1("").intern();
        String brandSeparator = StringDecoder._se_v1("").intern();
        String rules = PushSwitch.deviceVersionRange;
        if (TextUtils.isEmpty(rules)) {
            return false;
        }
        try {
            for (String rule : rules.split(StringDecoder._se_v1("").intern())) {
                // A rule lacking either separator is skipped; a rule whose range does not split
                // into exactly two parts is skipped too.
                if (rule.contains(brandSeparator) && rule.contains(rangeSeparator)) {
                    String brand = rule.substring(0, rule.indexOf(brandSeparator));
                    // The range starts one character past the first brand separator, so the brand
                    // separator is assumed to be a single character.
                    String[] range = rule.substring(rule.indexOf(brandSeparator) + 1).split(rangeSeparator);
                    if (range.length == 2) {
                        // A non-numeric bound throws and the catch makes the whole check return
                        // false, even when a later rule would match.
                        int minSdk = Integer.parseInt(range[0]);
                        int maxSdk = Integer.parseInt(range[1]);
                        if (Build.BRAND.equalsIgnoreCase(brand)) {
                            int sdkInt = Build.VERSION.SDK_INT;
                            if (sdkInt >= minSdk && sdkInt <= maxSdk) {
                                return true;
                            }
                        }
                    } else {
                        continue;
                    }
                }
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }
}
