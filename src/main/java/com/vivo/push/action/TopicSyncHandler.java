package com.vivo.push.action;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSessionManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.message.StringPairCommand;

import java.util.ArrayList;
import java.util.List;

final class TopicSyncHandler extends AbstractPushHandler {
    public TopicSyncHandler(PushCommand PushCommand) {
        super(PushCommand);
    }

    // Accessors that let the topic tasks reach this handler's context
    public static Context contextOf(TopicSyncHandler handler) {
        return handler.context;
    }

    public static Context contextFor(TopicSyncHandler handler) {
        return handler.context;
    }

    @Override
    public final void execute(PushCommand PushCommand) {
        StringPairCommand commandx = (StringPairCommand)PushCommand;
        List<String> firstList = commandx.getFirstList();
        List<String> secondList = commandx.getSecondList();
        List<String> removeFromFirst = new ArrayList<String>();
        List<String> addFromFirst = new ArrayList();
        List<String> removeFromSecond = new ArrayList();
        List<String> addFromSecond = new ArrayList();
        int requestId = commandx.getCode();
        String extra = commandx.getText();
        String addPrefix = StringDecoder.decode("").intern();
        String removePrefix = StringDecoder.decode("").intern();
        if(firstList != null) {
            for(Object item: firstList) {
                if(((String)item).startsWith(removePrefix)) {
                    removeFromFirst.add(((String)item).replace(removePrefix, ""));
                }
                else if(((String)item).startsWith(addPrefix)) {
                    addFromFirst.add(((String)item).replace(addPrefix, ""));
                }
            }
        }

        if(secondList != null) {
            for(Object item: secondList) {
                if(((String)item).startsWith(removePrefix)) {
                    removeFromSecond.add(((String)item).replace(removePrefix, ""));
                }
                else if(((String)item).startsWith(addPrefix)) {
                    addFromSecond.add(((String)item).replace(addPrefix, ""));
                }
            }
        }

        if(addFromFirst.size() > 0 || addFromSecond.size() > 0) {
            if(addFromFirst.size() > 0) {
                PushSessionManager.getInstance().addTopics(((List)addFromFirst));
            }
            PushSessionManager.getInstance().notifyResult(commandx.getText(), addFromSecond.size() > 0 ? 10000 : requestId);
            TaskExecutor.post(new TopicAddTask(this, requestId, ((List)addFromFirst), addFromSecond, extra));
        }

        if(removeFromFirst.size() > 0 || removeFromSecond.size() > 0){
            if(removeFromFirst.size() > 0){
                PushSessionManager.getInstance().removeTopic(removeFromFirst.get(0));
            }
            PushSessionManager.getInstance().notifyResult(commandx.getText(), requestId);
            TaskExecutor.post(new TopicRemoveTask(this, requestId, ((List)removeFromFirst), removeFromSecond, extra));
        }
    }

}
