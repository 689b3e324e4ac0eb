/*
 * Asks GtcManager to remove a set of numeric ext ids, then runs a follow-up action through
 * PushHandlerDispatcher when one is set. parseAction reads the ids from a JSON array stored as a
 * string. It builds a RemoveExtActionBean only when that array holds at least one entry. The
 * removal call passes a fixed decoded string together with the id array.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcManager;
import com.igexin.push.core.action2.RemoveExtActionBean;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoveExtAction implements PushMessageInterface {
    private static final String NONE = "";

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean actionBean) {
        if (pushTaskBean != null && actionBean != null) {
            RemoveExtActionBean bean = (RemoveExtActionBean) actionBean;

            // Removal is skipped when the id array is missing or empty.
            if (bean.extIds != null && bean.extIds.length > 0) {
                Arrays.toString(bean.extIds);
                GtcManager.getInstance().removeExt(StringDecoder._se_v1("").intern(), bean.extIds);
            }
        }

        // The follow-up check runs even when removal was skipped, and the empty NONE constant
        // marks that there is no follow-up.
        if (!NONE.equals(actionBean.getDoActionId())) {
            PushHandlerDispatcher.getInstance();
            PushHandlerDispatcher.runAction(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), actionBean.getDoActionId());
        }

        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject actionObject) {
        String extIdsKey = StringDecoder._se_v1("").intern();

        if (actionObject.has(extIdsKey)) {
            try {
                // The ids arrive as a string holding a JSON array, so they are read as text and
                // parsed again; for example, "[3,7]" yields extIds {3, 7}.
                String extIdsJson = actionObject.getString(extIdsKey);
                JSONArray arr = new JSONArray(extIdsJson);
                // An empty array, like a missing key, ends in null, so no bean is built without at
                // least one id.
                if (arr.length() > 0) {
                    int[] extIds = new int[arr.length()];

                    for (int i = 0; i < arr.length(); ++i) {
                        // getInt throws for entries that are not numbers, and the surrounding
                        // catch turns that into null for the whole action.
                        extIds[i] = arr.getInt(i);
                    }

                    RemoveExtActionBean bean = new RemoveExtActionBean();
                    bean.setType(StringDecoder._se_v1("").intern());
                    bean.extIds = extIds;
                    bean.setActionId(actionObject.getString(StringDecoder._se_v1("").intern()));
                    bean.setDoActionId(actionObject.getString(StringDecoder._se_v1("").intern()));
                    return bean;
                }
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    @Override
    public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean actionBean) {
        return PushMessageInterface.ActionPrepareState.success;
    }

}
