/*
 * Its only effect when run is to start a follow-up action through PushHandlerDispatcher for the
 * same task and message. parseAction builds a ReportActionBean holding the action id and the
 * follow-up id, and prepareExecuteAction always reports success.
 */
package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.action2.ReportActionBean;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportAction implements PushMessageInterface {
    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean actionBean) {
        // A null task, null bean, or null or empty follow-up id skips the dispatch, and the method
        // still returns true.
        if (pushTaskBean != null && actionBean != null && !TextUtils.isEmpty(actionBean.getDoActionId())) {
            PushHandlerDispatcher instance = PushHandlerDispatcher.getInstance();
            instance.runAction(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), actionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject actionObject) {
        try {
            ReportActionBean bean = new ReportActionBean();
            bean.setType(StringDecoder._se_v1("").intern());
            // Both ids are required: if either key is absent, getString throws and the action is
            // rejected with null.
            bean.setActionId(actionObject.getString(StringDecoder._se_v1("").intern()));
            bean.setDoActionId(actionObject.getString(StringDecoder._se_v1("").intern()));
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean actionBean) {
        return PushMessageInterface.ActionPrepareState.success;
    }
}
