/*
 * Maps the integer command type carried in a push Intent to a command object, and then to the
 * handler that acts on it. decode reads the extras, builds the command for the type and lets the
 * command read its own fields; create picks the handler for the same type and gives it the context
 * and, for callback handlers, the session's current callback. A type missing from either switch
 * ends as null, so callers must check both results.
 */
package com.vivo.push.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.BasePushHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;
import com.vivo.push.PushSessionManager;
import com.vivo.push.d.NotificationClickHandler;
import com.vivo.push.d.CallbackPushHandler;
import com.vivo.push.message.NotificationCommand;
import com.vivo.push.message.NotificationItemMessage;
import com.vivo.push.message.PassThroughMessage;
import com.vivo.push.message.PingCommand;
import com.vivo.push.message.QuotaCommand;
import com.vivo.push.message.ResultCommand;
import com.vivo.push.message.SequenceCommand;
import com.vivo.push.message.StringListCommand;
import com.vivo.push.message.StringPairCommand;
import com.vivo.push.message.TagListCommand;
import com.vivo.push.message.TimeRangeCommand;

/**
 * Turns a push-service Intent into its command, and a command into the handler for its type. The type of the tag and alias
 * result (StringPairCommand) is nowhere in the code: it takes 10, a type that no other command uses.
 */
public final class PushHandlerFactory {
    public static final int TYPE_SUBSCRIBE_RESULT = 10;

    private PushHandlerFactory() {
    }

    /** The command in the Intent's extras, or null when there is none of a known type. */
    public static PushCommand decode(Intent intent) {
        // A null Intent and an Intent with no extras both give null.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        // The source package comes from the extras and the target package from the Intent's
        // explicit package, which may be null.
        PushMessage message = new PushMessage(extras.getString(PushCommand.KEY_PACKAGE), intent.getPackage(), extras);
        // A missing type reads as -1, which no case matches, so newCommand returns null.
        PushCommand command = newCommand(message.getInt(PushCommand.KEY_COMMAND, -1));
        if (command != null) {
            // Set before decode runs, so the package is already on the command while decode reads
            // the message.
            command.setPackageName(message.getPackageName());
            command.decode(message);
        }
        return command;
    }

    private static PushCommand newCommand(int type) {
        switch (type) {
            case 3:
                return new PassThroughMessage();
            case 4:
                return new NotificationItemMessage();
            case 5:
                return new NotificationCommand();
            case 9:
                return new PingCommand();
            case TYPE_SUBSCRIBE_RESULT:
                return new StringPairCommand(type);
            case 12:
                return new TimeRangeCommand();
            case 20:
                return new SequenceCommand();
            case 2002:
            case 2003:
                // One class serves both types; the flag is true for 2002 and false for 2003, and
                // likewise for 2004 and 2005 below.
                return new TagListCommand(type == 2002, null, null);
            case 2004:
            case 2005:
                return new StringListCommand(type == 2004, null, null);
            case 2011:
                return new ResultCommand();
            case 2016:
                return new QuotaCommand();
            default:
                return null;
        }
    }

    /** The handler for the command, given the app's context and callback; null for a command that nothing handles. */
    public static BasePushHandler create(Context context, PushCommand command) {
        BasePushHandler handler;
        switch (command.getCommandType()) {
            case 3:
                handler = new UnvarnishedMessageTask(command);
                break;
            case 4:
                handler = new NotificationMessageTask(command);
                break;
            case 5:
                handler = new NotificationClickHandler(command);
                break;
            case 9:
                handler = new ReportStatusTask(command);
                break;
            case TYPE_SUBSCRIBE_RESULT:
                handler = new SubscribeTask(command);
                break;
            case 12:
                handler = new ComponentSwitchTask(command);
                break;
            case 20:
                handler = new RevokeNotifyHandler(command);
                break;
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2011:
                // The four list types and the 2011 result all go to one handler class.
                handler = new CommandResultHandler(command);
                break;
            case 2016:
                handler = new CounterTask(command);
                break;
            default:
                // Unhandled types return here, before any context or callback is set.
                return null;
        }
        handler.context = context;
        // The callback is read now, so a later setCallback reaches only handlers created after it.
        if (handler instanceof CallbackPushHandler) {
            ((CallbackPushHandler) handler).setCallback(PushSessionManager.getInstance().getCallback());
        }
        return handler;
    }
}
