package com.igexin.push.extension.mod;

import org.json.JSONObject;

/** One kind of push-message action: parses its JSON into a bean and runs it for a task. */
public interface PushMessageInterface {
    enum ActionPrepareState {
        success
    }

    BaseActionBean parseAction(JSONObject actionObject);

    ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean actionBean);

    boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean actionBean);
}
