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
        List<String> addTags = pairCommand.getFirstList();
        List<String> addAliases = pairCommand.getSecondList();
        List<String> tags = new ArrayList<>();
        List<String> aliases = new ArrayList<>();
        List<String> remTags = new ArrayList<>();
        List<String> remAliases = new ArrayList<>();
        int code = pairCommand.getCode();
        String method = pairCommand.getText();
        String tagPrefix = StringDecoder._se_v1("").intern();
        String aliasPrefix = StringDecoder._se_v1("").intern();
        if (addTags != null) {
            for (String tag : addTags) {
                if (tag.startsWith(aliasPrefix)) {
                    aliases.add(tag.replace(aliasPrefix, ""));
                } else if (tag.startsWith(tagPrefix)) {
                    tags.add(tag.replace(tagPrefix, ""));
                }
            }
        }
        if (addAliases != null) {
            for (String tag : addAliases) {
                if (tag.startsWith(aliasPrefix)) {
                    remAliases.add(tag.replace(aliasPrefix, ""));
                } else if (tag.startsWith(tagPrefix)) {
                    remTags.add(tag.replace(tagPrefix, ""));
                }
            }
        }
        if (tags.size() > 0 || remTags.size() > 0) {
            if (tags.size() > 0) {
                PushSessionManager.getInstance().onTagsUpdated(tags);
            }
            PushSessionManager.getInstance().onResult(pairCommand.getText(), remTags.size() > 0 ? 10000 : code);
            TaskExecutor.post(new TagResultTask(this, code, tags, remTags, method));
        }
        if (aliases.size() > 0 || remAliases.size() > 0) {
            if (aliases.size() > 0) {
                PushSessionManager.getInstance().onAliasesUpdated(aliases);
            }
            PushSessionManager.getInstance().onResult(pairCommand.getText(), code);
            TaskExecutor.post(new AliasResultTask(this, code, aliases, remAliases, method));
        }
    }

    public static Context getContext(SubscribeTask subscribeTask) {
        return subscribeTask.context;
    }

    public static Context getHostContext(SubscribeTask commandHandler) {
        return commandHandler.context;
    }
}
