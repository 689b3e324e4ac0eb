/*
 * Checks whether a given package is installed on the device, then hands control to one of two
 * follow-up actions. parseAction builds an AppCheckActionBean from the action JSON, and
 * executeAction later reads its packageName, installedDoActionId and notInstalledDoActionId. The
 * check uses the PackageManager of the shared PushConfig.context, so that context must be set
 * before executeAction runs. The chosen follow-up id goes to PushHandlerDispatcher.runAction
 * together with the task and message ids, and prepareExecuteAction always reports success.
 */
package com.igexin.push.core.action;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.AppCheckActionBean;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class AppInstalledAction implements PushMessageInterface {
    /**
     * Returns true only when getPackageInfo gives back a non-null PackageInfo. A missing package
     * throws NameNotFoundException, and any exception, including one from a null context, is
     * swallowed and yields false.
     */
    private static boolean isAppInstalled(String packageName) {
        boolean installed = false;

        try {
            Context context = PushConfig.context;
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            if (info != null) {
                installed = true;
            }
        } catch (Exception e) {
        }

        return installed;
    }

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean actionBean) {
        // The result is true on every path, even when no follow-up id is configured, so callers
        // cannot tell from it whether anything ran.
        boolean ret = true;
        PushHandlerDispatcher instance;

        AppCheckActionBean appCheckActionBean = (AppCheckActionBean) actionBean;
        String taskId = pushTaskBean.getTaskId();
        String messageId = pushTaskBean.getMessageId();
        String actionId;

        if (isAppInstalled(appCheckActionBean.packageName)) {
            // A null or empty follow-up id for the matching branch means nothing more runs; for
            // example, an installed package with installedDoActionId "" returns at once without
            // touching the dispatcher.
            if (appCheckActionBean.installedDoActionId == null || appCheckActionBean.installedDoActionId.equals("")) {
                return ret;
            } else {
                instance = PushHandlerDispatcher.getInstance();
                actionId = appCheckActionBean.installedDoActionId;
            }
        } else {
            if (appCheckActionBean.notInstalledDoActionId == null || appCheckActionBean.notInstalledDoActionId.equals("")) {
                return ret;
            }

            instance = PushHandlerDispatcher.getInstance();
            actionId = appCheckActionBean.notInstalledDoActionId;
        }

        instance.runAction(taskId, messageId, actionId);
        return ret;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject actionObj) {
        String packageNameKey = StringDecoder._se_v1("").intern();
        String nestedKey = StringDecoder._se_v1("").intern();
        String actionKey = StringDecoder._se_v1("").intern();
        String installedKey = StringDecoder._se_v1("").intern();

        AppCheckActionBean appCheckActionBean;
        try {
            // Both the decoded key tested here and the action-id key must be present, otherwise
            // the action is rejected with null before any bean is created.
            if (!actionObj.has(StringDecoder._se_v1("").intern()) || !actionObj.has(actionKey)) {
                return null;
            } else {
                appCheckActionBean = new AppCheckActionBean();
                appCheckActionBean.setType(StringDecoder._se_v1("").intern());
                appCheckActionBean.setActionId(actionObj.getString(actionKey));

                if (!actionObj.has(nestedKey)) {
                    return null;
                } else {
                    // The package name sits inside a nested JSON object, so a missing nested
                    // object or a missing package-name key rejects the whole action.
                    JSONObject nested = actionObj.getJSONObject(nestedKey);
                    if (!nested.has(packageNameKey)) {
                        return null;
                    } else {
                        appCheckActionBean.packageName = nested.getString(packageNameKey);
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON error, such as a nested value that is not an object, becomes null rather
            // than a partly filled bean.
            return null;
        }

        String notInstalledKey = StringDecoder._se_v1("").intern();
        try {
            // at least one follow-up action is required
            if (!actionObj.has(installedKey) && !actionObj.has(notInstalledKey)) {
                return null;
            } else {
                // Each follow-up id is optional on its own; executeAction treats an unset or empty
                // one as nothing to run.
                if (actionObj.has(installedKey)) {
                    appCheckActionBean.installedDoActionId = actionObj.getString(installedKey);
                }

                if (actionObj.has(notInstalledKey)) {
                    appCheckActionBean.notInstalledDoActionId = actionObj.getString(notInstalledKey);
                }

            }
        } catch (Exception e) {
            return null;
        }

        return appCheckActionBean;
    }

    @Override
    public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean actionBean) {
        return PushMessageInterface.ActionPrepareState.success;
    }
}
