/*
 * Handles a push command for the client app, first doing work chosen by the command type and then
 * forwarding the command to the client package found by ProcessUtil through PushIntentSender.
 * Types 2011 and 2009 set PushLogger's debug flag from ClientConfigManagerImpl. Types 2002 to 2005
 * are checked first, and a failed check reports a code to PushSessionManager against the request
 * id and stops. When the client is unsupported, 1004 is reported and a HeartbeatCommand is sent in
 * place of the original command.
 */
package com.vivo.push.action;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BasePushHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.PushSessionManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.PushIntentSender;
import com.vivo.push.message.BaseCommand;
import com.vivo.push.message.HeartbeatCommand;
import com.vivo.push.message.ResultCommand;
import com.vivo.push.model.ClientInfo;
import com.vivo.push.util.ProcessUtil;
import com.vivo.push.util.PushCheckUtils;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.PushServiceHelper;

// Applies debug settings from commands and forwards the command to the client app
final class CommandResultHandler extends BasePushHandler
{
    public CommandResultHandler(PushCommand pushCommand)
    {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand)
    {
        // The context is read once from the inherited field. Without it nothing can be resolved or
        // sent, so the command is only logged.
        Context context = this.context;
        String prefix = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();

        if(context == null)
        {
            PushLogger.log(tag, prefix + pushCommand + StringDecoder.decode("").intern());
        }
        else {
            if(pushCommand == null) {
                PushLogger.log(tag, StringDecoder.decode("").intern());
            }
            else {
                // The client info is looked up before the switch because both the 2002–2005 checks
                // and the forwarding step below need it.
                ClientInfo clientInfo = ProcessUtil.getClientInfo(context);
                switch(pushCommand.getCommandType()) {
                    case 2011: {
                        // The cast assumes a 2011 command is a ResultCommand. Its result code goes
                        // into isDebug, so the debug flag follows that command's result.
                        PushLogger.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug(((ResultCommand)pushCommand).getResultCode()));
                        break;
                    }
                    case 2005:
                    case 2004:
                    case 2003:
                    case 2002: {
                        // A missing or unsupported client reports 1005 but does not return. Flow
                        // goes on to the step below, which logs and returns for a null client, or
                        // reports 1004 and sends a heartbeat for an unsupported one.
                        if (clientInfo == null || clientInfo.isUnsupported()) {
                            PushSessionManager.getInstance().notifyResult(((BaseCommand) pushCommand).getRequestId(), 1005);
                        }
                        else {
                            int checkResult = PushCheckUtils.checkCommand(((BaseCommand) pushCommand));
                            // A nonzero result is reported and ends processing, so the command is
                            // never forwarded. Zero lets it through.
                            if (checkResult != 0) {
                                PushSessionManager.getInstance().notifyResult(((BaseCommand) pushCommand).getRequestId(), checkResult);
                                return;
                            }
                        }
                        break;
                    }
                    case 2009: {
                        // Unlike 2011, the debug state here comes from the stored config with no
                        // argument taken from the command.
                        PushLogger.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug());
                        if (PushLogger.isDebug()) {
                            PushSessionManager.getInstance().onDebugMode();
                            PushServiceHelper unRegisterHelper1 = new PushServiceHelper();
                            unRegisterHelper1.setup(this.context, StringDecoder.decode("").intern());
                            unRegisterHelper1.run();
                            PushServiceHelper unRegisterHelper2 = new PushServiceHelper();
                            unRegisterHelper2.setup(this.context, StringDecoder.decode("").intern());
                            unRegisterHelper2.run();
                            // Push config is cleared only when debug is on and the session reports
                            // push as not active.
                            if (!PushSessionManager.getInstance().isPushActive()) {
                                ClientConfigManagerImpl.getInstance(this.context).clearPush();
                            }
                        }
                        break;
                    }
                }
                // Every command type, including 2011 and 2009, reaches this step unless the check
                // above returned.
                if (clientInfo == null) {
                    PushLogger.log(tag, prefix + pushCommand + StringDecoder.decode("").intern());
                    return;
                }
                else {
                    String clientPackageName = clientInfo.getPackageName();
                    if (clientInfo.isUnsupported()) {
                        try {
                            // The BaseCommand cast and report sit in a try block, so a failure is
                            // only printed and the heartbeat is still sent.
                            PushSessionManager.getInstance().notifyResult(((BaseCommand) pushCommand).getRequestId(), 1004);
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // After this reassignment the log and the send below use the
                        // HeartbeatCommand, not the received command.
                        pushCommand = new HeartbeatCommand();
                        PushLogger.log(tag, prefix + pushCommand + StringDecoder.decode("").intern());
                    }
                    PushIntentSender.sendAction(this.context, clientPackageName, pushCommand);
                }
            }
        }
    }
}
