/*
 * Turns logging on and moves the shared log expiry deadline to delaySeconds from now. Whenever
 * that deadline changes, it schedules a SettingsSyncTask on the shared PushSettingsStore.
 * parseAction builds a DelayActionBean from the JSON and requires the follow-up id, action id and
 * duration keys to be present.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.common.util.ScheduleManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.DelayActionBean;
import com.igexin.push.core.jsoncache.PushSettingsStore;
import com.igexin.push.core.jsoncache.SettingsSyncTask;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DelayAction implements PushMessageInterface {
    public static final String NONE = "";

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean actionBean) {
        DelayActionBean delayActionBean = (DelayActionBean) actionBean;
        // The deadline is an absolute epoch time in milliseconds; for example, delaySeconds 300 at
        // now = 1,000,000 ms gives 1,300,000. Multiplying by 1000L keeps the arithmetic in long.
        long delayDeadline = System.currentTimeMillis() + delayActionBean.delaySeconds * 1000L;

        PushSettingsStore store = PushSettingsStore.getInstance();
        store.setLogEnabled(true);
        store = PushSettingsStore.getInstance();

        // reschedule only when the deadline changed
        if (PushConfig.logExpireTime != delayDeadline) {
            // The deadline includes the current time, so it rarely equals the stored one, and in
            // practice nearly every call stores it and reschedules the sync task.
            PushConfig.logExpireTime = delayDeadline;
            ScheduleManager scheduler = ScheduleManager.getInstance();
            scheduler.schedule(new SettingsSyncTask(store), false, true);
        }

        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject actionObject) {
        String actionKey = StringDecoder._se_v1("").intern();
        String doKey = StringDecoder._se_v1("").intern();
        String durationKey = StringDecoder._se_v1("").intern();

        try {
            // All three keys must exist, otherwise the method falls through to return null.
            if (actionObject.has(doKey) && actionObject.has(actionKey) && actionObject.has(durationKey)) {
                DelayActionBean delayActionBean = new DelayActionBean();
                delayActionBean.setType(actionObject.getString(StringDecoder._se_v1("").intern()));
                delayActionBean.setActionId(actionObject.getString(actionKey));
                delayActionBean.setDoActionId(actionObject.getString(doKey));

                if (actionObject.has(durationKey)) {
                    // The duration is read as text and parsed as a whole number of seconds; for
                    // example, "300" becomes 300.
                    delayActionBean.delaySeconds = Long.valueOf(actionObject.getString(durationKey));
                }

                return delayActionBean;
            }
        } catch (JSONException e) {
            return null;
        }

        return null;
    }

    @Override
    public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean actionBean) {
        return PushMessageInterface.ActionPrepareState.success;
    }
}
