/*
 * Applies a two-part switch command to this app's own components. The start value sets the enabled
 * state of the first service matching a decoded action, and the end value does the same for the
 * first broadcast receiver that queryReceivers finds. In both parts 2 means disabled, 1 enabled
 * and 0 the manifest default. Every change first reads the current state and writes only when it
 * differs, passing DONT_KILL_APP so the running process survives. The service part runs before the
 * receiver part, and an end value of 2 also stops the SDK through PushSdkManager.
 */
package com.vivo.push.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.PushLogger;

import java.util.List;

final class ComponentSwitchTask extends com.vivo.push.BasePushHandler {
  public ComponentSwitchTask(com.vivo.push.PushCommand command) {
    super(command);
  }

  /**
   * Enables the first matching service in this package and returns true only when it wrote a new
   * state. For example, a service in the default or disabled state is set to enabled and yields
   * true, one already enabled yields false, and a null or empty query result logs an error and
   * yields false.
   */
  public static boolean enableService(Context context) {
    android.content.Intent intent = new android.content.Intent(StringDecoder._se_v1("").intern());
    intent.setPackage(context.getPackageName());
    List<android.content.pm.ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
    String tag = StringDecoder._se_v1("").intern();
    if (queryIntentServices != null && queryIntentServices.size() > 0) {
      android.content.pm.PackageManager packageManager = context.getPackageManager();
      // Only the service at index 0 is used, and its class name is resolved against this context's
      // package; further matches are ignored.
      android.content.ComponentName componentName = new android.content.ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
      int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
      if (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
        com.vivo.push.util.PushLogger.d(tag, StringDecoder._se_v1("").intern());
        return false;
      }
      packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      com.vivo.push.util.PushLogger.d(tag, StringDecoder._se_v1("").intern());
      return true;
    }
    com.vivo.push.util.PushLogger.e(tag, StringDecoder._se_v1("").intern());
    return false;
  }

  /**
   * Mirror of enableService for the disabled state: returns true only after switching an enabled
   * or default service to disabled, and false when no service matches or it is already disabled.
   */
  public static boolean disableService(Context context) {
    android.content.Intent intent = new android.content.Intent(StringDecoder._se_v1("").intern());
    intent.setPackage(context.getPackageName());
    List<android.content.pm.ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
    String tag = StringDecoder._se_v1("").intern();
    if (queryIntentServices == null || queryIntentServices.size() <= 0) {
      com.vivo.push.util.PushLogger.e(tag, StringDecoder._se_v1("").intern());
      return false;
    }
    android.content.pm.PackageManager packageManager = context.getPackageManager();
    android.content.ComponentName componentName = new android.content.ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
    if (packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
      com.vivo.push.util.PushLogger.d(tag, StringDecoder._se_v1("").intern());
      return false;
    }
    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    com.vivo.push.util.PushLogger.d(tag, StringDecoder._se_v1("").intern());
    return true;
  }

  // Looks up the receivers for the primary action, falling back to a second action.
  private static List<android.content.pm.ResolveInfo> queryReceivers(Context context) {
    // An exception from either lookup is swallowed, so the result can be null or empty, and
    // callers check both before indexing.
    List<android.content.pm.ResolveInfo> queryBroadcastReceivers;
    Intent intent = new Intent(StringDecoder._se_v1("").intern());
    intent.setPackage(context.getPackageName());
    try {
      queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
    } catch (Exception unused) {
      queryBroadcastReceivers = null;
    }
    // The fallback action is queried only when the first lookup threw or found nothing; if the
    // fallback also throws, the first result is kept.
    if (queryBroadcastReceivers == null || queryBroadcastReceivers.size() <= 0) {
      intent = new Intent(StringDecoder._se_v1("").intern());
      intent.setPackage(context.getPackageName());
      try {
        queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
      } catch (Exception ignored) {
      }
    }
    return queryBroadcastReceivers;
  }

  /**
   * Runs only when the current process name differs from the package name, logs both values, then
   * switches the service and afterwards the receiver. The return values of enableService and
   * disableService are ignored, and values other than 0, 1 and 2 leave that component untouched.
   */
  @Override
  public final void execute(com.vivo.push.PushCommand command) {
    String disableMessage;
    String switchMessage;

    String packageName = com.vivo.push.util.ProcessUtil.getProcessName(context);
    if (context.getPackageName().equals(packageName)) {
      return;
    }
    // A command of any other type makes this cast throw ClassCastException.
    com.vivo.push.message.TimeRangeCommand timeRangeCommand = (com.vivo.push.message.TimeRangeCommand) command;
    int startValue = timeRangeCommand.getStartValue();
    int endValue = timeRangeCommand.getEndValue();
    StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
    sb.append(startValue);
    sb.append(StringDecoder._se_v1("").intern());
    sb.append(endValue);
    String tag = StringDecoder._se_v1("").intern();
    PushLogger.d(tag, sb.toString());
    // Shared log text for a component that already has the default state; both reset branches
    // reuse it.
    String unchanged = StringDecoder._se_v1("").intern();
    if (startValue == 2) {
      disableService(this.context);
    } else if (startValue == 1) {
      enableService(this.context);
    } else if (startValue == 0) {
      // Inline reset to default: a service found enabled or disabled is set back to the default
      // state, while one already at default is only logged.
      Context context = this.context;
      Intent intent = new Intent(StringDecoder._se_v1("").intern());
      intent.setPackage(context.getPackageName());
      List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
      if (queryIntentServices == null || queryIntentServices.size() <= 0) {
        PushLogger.e(tag, StringDecoder._se_v1("").intern());
      } else {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
          packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
          PushLogger.d(tag, StringDecoder._se_v1("").intern());
        } else {
          PushLogger.d(tag, unchanged);
        }
      }
    }
    // The SDK is stopped after this branch even when no receiver was found or the receiver was
    // already disabled.
    if (endValue == 2) {
      Context context = this.context;
      List<ResolveInfo> receivers = queryReceivers(context);
      if (receivers == null || receivers.size() <= 0) {
        PushLogger.e(tag, StringDecoder._se_v1("").intern());
      } else {
        // Only the first receiver is switched; an empty class name skips the package manager and
        // only picks a log message.
        String receiverName = receivers.get(0).activityInfo.name;
        if (TextUtils.isEmpty(receiverName)) {
          disableMessage = StringDecoder._se_v1("").intern();
        } else {
          PackageManager packageManager = context.getPackageManager();
          ComponentName componentName = new ComponentName(context, receiverName);
          if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            disableMessage = StringDecoder._se_v1("").intern();
          } else {
            disableMessage = StringDecoder._se_v1("").intern();
          }
        }
        PushLogger.d(tag, disableMessage);
      }
      com.vivo.push.sdk.PushSdkManager.getInstance().stop();
      return;
    } else if (endValue == 1) {
      Context context = this.context;
      List<ResolveInfo> receivers = queryReceivers(context);
      if (receivers == null || receivers.size() <= 0) {
        PushLogger.e(tag, StringDecoder._se_v1("").intern());
        return;
      }
      String receiverName = receivers.get(0).activityInfo.name;
      if (TextUtils.isEmpty(receiverName)) {
        switchMessage = StringDecoder._se_v1("").intern();
      } else {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, receiverName);
        if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
          packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
          switchMessage = StringDecoder._se_v1("").intern();
        } else {
          switchMessage = StringDecoder._se_v1("").intern();
        }
      }
      PushLogger.d(tag, switchMessage);
      return;
    } else if (endValue == 0) {
      Context context = this.context;
      List<ResolveInfo> receivers = queryReceivers(context);
      if (receivers == null || receivers.size() <= 0) {
        PushLogger.e(tag, StringDecoder._se_v1("").intern());
        return;
      }
      String receiverName = receivers.get(0).activityInfo.name;
      if (TextUtils.isEmpty(receiverName)) {
        switchMessage = StringDecoder._se_v1("").intern();
      } else {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, receiverName);
        if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
          packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
          switchMessage = StringDecoder._se_v1("").intern();
        } else {
          switchMessage = unchanged;
        }
      }
      PushLogger.d(tag, switchMessage);
      return;
    } else {
      return;
    }
  }
}
