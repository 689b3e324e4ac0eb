/*
 * Withdraws a shown notification chosen by the command's sequence, after an optional check of the
 * command against this app's verify info. When checking is on and verification fails, it sends an
 * ExtrasCommand of type 1021 instead. That command carries the command's timestamp and, if
 * present, the app's package attribute. On a successful removal it reports stat 1031 for the
 * sequence; otherwise it logs an error to the client.
 */
package com.vivo.push.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSessionManager;
import com.vivo.push.message.ExtrasCommand;
import com.vivo.push.message.SequenceCommand;
import com.vivo.push.util.ContextUtils;
import com.vivo.push.util.MessageStatUtils;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

/**
 * 管理通知栏
 */
final class RevokeNotifyHandler extends AbstractPushHandler {
    public RevokeNotifyHandler(PushCommand command) {
        super(command);
    }

    @Override
    public final void execute(PushCommand command) {
        SequenceCommand sequenceCommand = (SequenceCommand)command;
        boolean enable = PushSessionManager.getInstance().isCheckEnabled();
        String tag = StringDecoder.decode("").intern();
        // verifyCommand runs only when checking is enabled, because the && short-circuits. With
        // checking off, the notification is always looked up.
        if(enable && (!verifyCommand(ContextUtils.getVerifyInfo(this.context), sequenceCommand.getSequenceString(), sequenceCommand.getAppId()))) {
            PushLogger.log(tag, StringDecoder.decode("").intern());
            ExtrasCommand extraCommand = new ExtrasCommand(1021L);
            HashMap<String, String> extras = new HashMap<String, String>();
            // The timestamp is sent as a decimal string, so 1500 becomes "1500".
            String notifyStatus = String.valueOf(sequenceCommand.getTimestamp());
            extras.put(StringDecoder.decode("").intern(), notifyStatus);
            String appName = ContextUtils.getPackageAttribute(this.context, this.context.getPackageName());
            // The attribute entry is left out when it is null or empty, so the extras may hold
            // only the timestamp.
            if(!TextUtils.isEmpty(appName)) {
                extras.put(StringDecoder.decode("").intern(), appName);
            }

            extraCommand.setExtras(extras);
            PushSessionManager.getInstance().sendCommand(extraCommand);
            return;
        }

        // The boolean from repealNotifyById decides between the stat report and the error log
        // below.
        boolean repeal = NotifyAdapterUtil.repealNotifyById(this.context, sequenceCommand.getSequence());
        PushLogger.log(tag, StringDecoder.decode("").intern() + sequenceCommand.getSequence() + StringDecoder.decode("").intern() + repeal);
        if(repeal) {
            PushLogger.logToClient(this.context, StringDecoder.decode("").intern() + sequenceCommand.getSequence());
            MessageStatUtils.reportStat(this.context, sequenceCommand.getSequence(), 1031L);
            return;
        }

        // This is reached only when no notification with that sequence was removed.
        PushLogger.log(tag, StringDecoder.decode("").intern() + sequenceCommand.getSequence());
        PushLogger.logErrorToClient(this.context, StringDecoder.decode("").intern() + sequenceCommand.getSequence());
    }
}
