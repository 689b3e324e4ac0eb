package com.vivo.push.util;

import com.vivo.push.message.BaseCommand;

/** Whether the service accepted a tag or alias command: 0, or the error status that it set on the command. */
public final class PushCheckUtils {
    private PushCheckUtils() {
    }

    public static int checkCommand(BaseCommand command) {
        return command.getStatus();
    }
}
