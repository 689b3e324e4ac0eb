/*
 * Drops a pending task from the shared PushConfig.pendingTasks collection. The key is the task id
 * and message id joined by PushHandlerDispatcher.joinWithSeparator. parseAction needs only the
 * action id from the JSON, and it sets the type from a fixed decoded string.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveTaskAction implements PushMessageInterface {
    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean actionBean) {
        PushHandlerDispatcher.getInstance();
        // The key has to be built the same way as when the task was added, or remove finds
        // nothing. The joined id is also logged.
        String id = PushHandlerDispatcher.joinWithSeparator(pushTaskBean.getTaskId(), pushTaskBean.getMessageId());
        LogUtil.log(StringDecoder._se_v1("").intern().concat(String.valueOf(id)));

        // A failure during removal is logged and ignored, so executeAction returns true either
        // way.
        try {
            PushConfig.pendingTasks.remove(id);
        } catch (Exception e) {
            LogUtil.log(StringDecoder._se_v1("").intern() + e.toString());
        }

        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject actionObject) {
        BaseActionBean taskAction = new BaseActionBean();
        try {
            taskAction.setType(StringDecoder._se_v1("").intern());
            // A missing action-id key throws JSONException, which rejects the action with null.
            taskAction.setActionId(actionObject.getString(StringDecoder._se_v1("").intern()));
        } catch (JSONException e) {
            return null;
        }

        return taskAction;
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean actionBean) {
        return PushMessageInterface.ActionPrepareState.success;
    }
}
