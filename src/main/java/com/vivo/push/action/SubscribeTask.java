/*
 * Sorts the success and failure lists of a subscription result into tags and aliases by decoded
 * prefixes. It updates PushSessionManager with the successful ones and records a result code, then
 * posts a TagResultTask and an AliasResultTask carrying both lists and the request id. Each group
 * is handled only when it has at least one item, success or failure.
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

final class SubscribeTask extends AbstractPushHandler {
    public SubscribeTask(PushCommand command) {
        super(command);
    }

    @Override
    public final void execute(PushCommand command) {
        StringPairCommand pairCommand = (StringPairCommand) command;
        List<String> succeededItems = pairCommand.getFirstList();
        List<String> failedItems = pairCommand.getSecondList();
        List<String> tags = new ArrayList<>();
        List<String> aliases = new ArrayList<>();
        List<String> failedTags = new ArrayList<>();
        List<String> failedAliases = new ArrayList<>();
        int code = pairCommand.getCode();
        String requestId = pairCommand.getText();
        String tagPrefix = StringDecoder._se_v1("").intern();
        String aliasPrefix = StringDecoder._se_v1("").intern();
        if (succeededItems != null) {
            for (String item : succeededItems) {
                // The alias prefix is tested first, so an item carrying both prefixes counts as an
                // alias, and items with neither are dropped. replace strips every occurrence of
                // the prefix, not only the leading one.
                if (item.startsWith(aliasPrefix)) {
                    aliases.add(item.replace(aliasPrefix, ""));
                } else if (item.startsWith(tagPrefix)) {
                    tags.add(item.replace(tagPrefix, ""));
                }
            }
        }
        if (failedItems != null) {
            for (String item : failedItems) {
                if (item.startsWith(aliasPrefix)) {
                    failedAliases.add(item.replace(aliasPrefix, ""));
                } else if (item.startsWith(tagPrefix)) {
                    failedTags.add(item.replace(tagPrefix, ""));
                }
            }
        }
        if (tags.size() > 0 || failedTags.size() > 0) {
            if (tags.size() > 0) {
                PushSessionManager.getInstance().onTagsUpdated(tags);
            }
            // Any failed tag turns the reported code into 10000; otherwise the command's code
            // passes through, whereas the alias branch always passes the code unchanged.
            PushSessionManager.getInstance().onResult(pairCommand.getText(), failedTags.size() > 0 ? 10000 : code);
            TaskExecutor.post(new TagResultTask(this, code, tags, failedTags, requestId));
        }
        if (aliases.size() > 0 || failedAliases.size() > 0) {
            if (aliases.size() > 0) {
                PushSessionManager.getInstance().onAliasesUpdated(aliases);
            }
            PushSessionManager.getInstance().onResult(pairCommand.getText(), code);
            TaskExecutor.post(new AliasResultTask(this, code, aliases, failedAliases, requestId));
        }
    }

    /**
     * Both static accessors return the same inherited context field.
     */
    public static Context getContext(SubscribeTask subscribeTask) {
        return subscribeTask.context;
    }

    public static Context getHostContext(SubscribeTask commandHandler) {
        return commandHandler.context;
    }
}
