/*
 * Sorts the two string lists of a StringPairCommand into topics to add and topics to remove, using
 * two prefixes to classify each entry and removing the prefix text. For adds, entries from the
 * first list go to the session's topics, a result is reported under the command text, and a
 * TopicAddTask is posted to TaskExecutor. Removals follow the same path with a TopicRemoveTask.
 * Both branches can run for one command, so notifyResult may be called twice for the same request
 * id. The static accessors give the posted tasks the handler's context.
 */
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
    public TopicSyncHandler(PushCommand command) {
        super(command);
    }

    // Accessors that let the topic tasks reach this handler's context
    public static Context contextOf(TopicSyncHandler handler) {
        return handler.context;
    }

    public static Context contextFor(TopicSyncHandler handler) {
        return handler.context;
    }

    @Override
    public final void execute(PushCommand command) {
        StringPairCommand pairCommand = (StringPairCommand)command;
        List<String> firstList = pairCommand.getFirstList();
        List<String> secondList = pairCommand.getSecondList();
        List<String> removeFromFirst = new ArrayList<String>();
        List<String> addFromFirst = new ArrayList();
        List<String> removeFromSecond = new ArrayList();
        List<String> addFromSecond = new ArrayList();
        int code = pairCommand.getCode();
        String requestId = pairCommand.getText();
        String addPrefix = StringDecoder.decode("").intern();
        String removePrefix = StringDecoder.decode("").intern();
        // A null list is skipped, so its two result lists stay empty.
        if(firstList != null) {
            for(String item: firstList) {
                // The remove prefix is tested first, so an entry matching both goes to removals.
                // An entry matching neither is dropped. replace strips every occurrence of the
                // prefix, not just the leading one.
                if(item.startsWith(removePrefix)) {
                    removeFromFirst.add(item.replace(removePrefix, ""));
                }
                else if(item.startsWith(addPrefix)) {
                    addFromFirst.add(item.replace(addPrefix, ""));
                }
            }
        }

        if(secondList != null) {
            for(String item: secondList) {
                if(item.startsWith(removePrefix)) {
                    removeFromSecond.add(item.replace(removePrefix, ""));
                }
                else if(item.startsWith(addPrefix)) {
                    addFromSecond.add(item.replace(addPrefix, ""));
                }
            }
        }

        if(addFromFirst.size() > 0 || addFromSecond.size() > 0) {
            if(addFromFirst.size() > 0) {
                PushSessionManager.getInstance().addTopics(addFromFirst);
            }
            // The reported code is 10000 whenever the second list had any add, otherwise the
            // command's code. For example, one add in the second list with code 0 reports 10000.
            PushSessionManager.getInstance().notifyResult(pairCommand.getText(), addFromSecond.size() > 0 ? 10000 : code);
            // The task gets the code, both add lists and the request id, and runs later on the
            // executor rather than inside execute.
            TaskExecutor.post(new TopicAddTask(this, code, addFromFirst, addFromSecond, requestId));
        }

        if(removeFromFirst.size() > 0 || removeFromSecond.size() > 0){
            if(removeFromFirst.size() > 0){
                PushSessionManager.getInstance().removeTopic(removeFromFirst.get(0));
            }
            // Unlike the add branch, the remove result always reports the command's own code.
            PushSessionManager.getInstance().notifyResult(pairCommand.getText(), code);
            TaskExecutor.post(new TopicRemoveTask(this, code, removeFromFirst, removeFromSecond, requestId));
        }
    }

}
