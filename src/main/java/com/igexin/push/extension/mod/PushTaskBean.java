package com.igexin.push.extension.mod;

import java.util.LinkedHashMap;
import java.util.Map;

/** A push message as a task: its ids, its actions by action id, and the action that runs now. */
public class PushTaskBean {
    private String appid;
    private String id;
    private String taskId;
    private String messageId;
    private int currentActionid;
    private int perActionid;
    private boolean stop;
    private final Map<String, BaseActionBean> actions = new LinkedHashMap<>();

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getCurrentActionid() {
        return currentActionid;
    }

    /** Moves to the given action; the one before it becomes the previous action. */
    public void setCurrentActionid(int currentActionid) {
        this.perActionid = this.currentActionid;
        this.currentActionid = currentActionid;
    }

    public int getPerActionid() {
        return perActionid;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public Map<String, BaseActionBean> getActions() {
        return actions;
    }

    public BaseActionBean getBaseAction(String actionId) {
        return actions.get(actionId);
    }
}
