/*
 * Turns an ack packet with a JSON string payload into a PushTaskBean. It rejects cyclic action
 * graphs, registers the task with ActionRouter, acks the message through PushTaskManager, then
 * runs the chain's first action. Only non-AckPacket objects return false; every other case counts
 * as handled.
 */
package com.igexin.push.core.action.command;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.codec.message.AckPacket;
import com.igexin.push.core.ActionRouter;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushTaskManager;
import com.igexin.push.core.action3.ActionHandler;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.util.PushEnvChecker;

import org.json.JSONObject;

/**
 * A push message from the server (command 26): its JSON becomes a task with its action chain; the message is acked,
 * and the chain's first action runs.
 */
public final class ActionReplyHandler extends ActionHandler {
    /** Hidden, as wherever the first commit reads a task's ids (bundle commands, receiver.FeedbackHandler). */
    public static final String KEY_TASK_ID = StringDecoder.decode("").intern();
    public static final String KEY_MESSAGE_ID = StringDecoder.decode("").intern();

    @Override
    public boolean handleMessage(Object obj) {
        if (!(obj instanceof AckPacket)) {
            return false;
        }
        AckPacket packet = (AckPacket) obj;
        // A payload that is not a string is consumed without any action.
        if (!(packet.payload instanceof String)) {
            return true;
        }
        try {
            JSONObject message = new JSONObject((String) packet.payload);
            // Checked before registration, so a cyclic graph is never registered, acked or run.
            if (PushEnvChecker.hasCircularDependency(message)) {
                LogUtil.log(StringDecoder.decode("").intern());
                return true;
            }
            PushTaskBean task = new PushTaskBean();
            task.setAppid(PushConfig.appId);
            task.setTaskId(message.optString(KEY_TASK_ID));
            task.setMessageId(message.optString(KEY_MESSAGE_ID));
            // When registration fails, the message is not acked and no action runs.
            if (!ActionRouter.getInstance().register(task, message)) {
                return true;
            }
            // The ack goes out before the first action runs, with the message id as its sn.
            PushTaskManager.scheduleTask(task.getTaskId(), task.getMessageId(), true, true);
            // A missing chain or an empty array throws here; the catch only logs, and the ack has
            // already been sent.
            String first = message.getJSONArray(ActionRouter.KEY_ACTION_CHAIN).getJSONObject(0).optString(ActionRouter.KEY_ACTION_ID);
            ActionRouter.getInstance().runAction(task.getTaskId(), task.getMessageId(), first);
        } catch (Exception e) {
            LogUtil.log(StringDecoder.decode("").intern() + e);
        }
        return true;
    }
}
