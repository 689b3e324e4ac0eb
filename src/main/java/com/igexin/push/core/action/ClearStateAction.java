/*
 * Turns logging off in the shared PushSettingsStore and then, if a follow-up action id is set,
 * asks PushHandlerDispatcher to run it for the same task and message. parseAction builds a plain
 * BaseActionBean that carries the type, action id and follow-up id read from the JSON.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.core.jsoncache.PushSettingsStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClearStateAction implements PushMessageInterface {

    public static final String NONE = "";

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean actionBean) {
        PushSettingsStore.getInstance().setLogEnabled(false);
        // A follow-up id equal to the empty NONE constant means there is nothing further to run.
        if (!actionBean.getDoActionId().equals(NONE)) {
            PushHandlerDispatcher instance = PushHandlerDispatcher.getInstance();
            instance.runAction(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), actionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject actionObject) {
        String actionKey = StringDecoder._se_v1("").intern();
        String doKey = StringDecoder._se_v1("").intern();

        try {
            // Both the follow-up key and the action-id key are required. If either is missing,
            // control falls through to return null, and a JSON type error also yields null.
            if (actionObject.has(doKey) && actionObject.has(actionKey)) {
                BaseActionBean bean = new BaseActionBean();
                bean.setType(actionObject.getString(StringDecoder._se_v1("").intern()));
                bean.setActionId(actionObject.getString(actionKey));
                bean.setDoActionId(actionObject.getString(doKey));
                return bean;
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
