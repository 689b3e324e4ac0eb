package com.igexin.push.core;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.action.AppInstalledAction;
import com.igexin.push.core.action.ClearStateAction;
import com.igexin.push.core.action.DelayAction;
import com.igexin.push.core.action.RemoveExtAction;
import com.igexin.push.core.action.RemoveTaskAction;
import com.igexin.push.core.action.ReportAction;
import com.igexin.push.core.action.StartActivityAction;
import com.igexin.push.core.action.VendorPushAction;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The push-message action engine: parses a message's actions with the action kinds, keeps the task, and runs an
 * action by id; each action names the next one, which it runs through {@link #runAction}.
 */
public final class ActionRouter {
    /** Hidden as in PushEnvChecker.hasCircularDependency (the chain) and the action kinds' parseAction (the id). */
    public static final String KEY_ACTION_CHAIN = StringDecoder._se_v1("").intern();
    public static final String KEY_ACTION_ID = StringDecoder.decode("").intern();

    private static final ActionRouter INSTANCE = new ActionRouter();
    private static volatile boolean active;

    private final List<PushMessageInterface> kinds = new ArrayList<>();
    private final Map<BaseActionBean, PushMessageInterface> handlers = Collections.synchronizedMap(new IdentityHashMap<>());

    private ActionRouter() {
        kinds.add(new AppInstalledAction());
        kinds.add(new ClearStateAction());
        kinds.add(new DelayAction());
        kinds.add(new RemoveExtAction());
        kinds.add(new RemoveTaskAction());
        kinds.add(new ReportAction());
        kinds.add(new StartActivityAction());
        kinds.add(new VendorPushAction());
    }

    public static ActionRouter getInstance() {
        return INSTANCE;
    }

    /** Whether tasks are kept that still have actions to run. */
    public static boolean isActive() {
        return active;
    }

    /** The first action kind that reads the object gives its bean; null when none does. */
    public BaseActionBean parse(JSONObject actionObject) {
        for (PushMessageInterface kind : kinds) {
            BaseActionBean bean = kind.parseAction(actionObject);
            if (bean != null) {
                handlers.put(bean, kind);
                return bean;
            }
        }
        return null;
    }

    /** Keeps the task with the actions of its message's action chain; false when a chain is missing (the caller drops one that loops). */
    public boolean register(PushTaskBean task, JSONObject message) {
        JSONArray chain = message.optJSONArray(KEY_ACTION_CHAIN);
        if (chain == null) {
            return false;
        }
        for (int i = 0; i < chain.length(); i++) {
            JSONObject actionObject = chain.optJSONObject(i);
            BaseActionBean bean = actionObject == null ? null : parse(actionObject);
            if (bean != null && bean.getActionId() != null) {
                task.getActions().put(bean.getActionId(), bean);
            }
        }
        PushConfig.pushTasks.put(PushHandlerDispatcher.joinWithSeparator(task.getTaskId(), task.getMessageId()), task);
        active = true;
        return true;
    }

    /** Runs the task's action with this id; false when the task, the action or its kind is unknown, or it is stopped. */
    public boolean runAction(String taskId, String messageId, String actionId) {
        PushTaskBean task = PushConfig.pushTasks.get(PushHandlerDispatcher.joinWithSeparator(taskId, messageId));
        if (task == null || task.isStop() || actionId == null) {
            return false;
        }
        BaseActionBean bean = task.getBaseAction(actionId);
        PushMessageInterface kind = bean == null ? null : handlers.get(bean);
        if (kind == null) {
            return false;
        }
        try {
            task.setCurrentActionid(Integer.parseInt(actionId));
        } catch (NumberFormatException e) {
            // a non-numeric id keeps the current one
        }
        if (kind.prepareExecuteAction(task, bean) != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        return kind.executeAction(task, bean);
    }

    /** Sends the task's feedback for the action the object names. */
    public boolean sendFeedback(JSONObject json, PushTaskBean bean) {
        return FeedbackImpl.getInstance().feedbackMessageAction(bean, json.optString(KEY_ACTION_ID));
    }

    /** An intent for a task's action (a notification click): runs that action. */
    public void handleIntent(Intent intent) {
        runAction(intent.getStringExtra(PushManager.KEY_TASK_ID), intent.getStringExtra(PushManager.KEY_MESSAGE_ID),
                intent.getStringExtra(KEY_ACTION_ID));
    }

    /** Drops the tasks that are stopped; the router stays active while any task is left. */
    public void restart() {
        PushTaskManager.reset();
        active = !PushConfig.pushTasks.isEmpty();
    }
}
