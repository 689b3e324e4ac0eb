package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

/**
 * A command between the push service and this client. Its type and sender package travel under their own keys, beside the
 * fields that the command itself encodes.
 */
public abstract class PushCommand {
    public static final String KEY_COMMAND = "command";
    public static final String KEY_PACKAGE = "package";

    private final int command;
    private String packageName;

    public PushCommand(int command) {
        this.command = command;
    }

    public final int getCommand() {
        return command;
    }

    public final int getCommandType() {
        return command;
    }

    public boolean isResult() {
        return false;
    }

    /** Commands go to the client's primary component; none of this client's commands takes the secondary one. */
    public boolean isSecondary() {
        return false;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** The package that sends this command, used when a command names no package of its own. */
    public final String getDefaultPackageName() {
        return packageName;
    }

    public final void applyTo(Intent intent) {
        Bundle extras = new Bundle();
        setMessage(new PushMessage(packageName, intent.getPackage(), extras));
        intent.putExtras(extras);
    }

    public final void setIntent(Intent intent) {
        applyTo(intent);
    }

    public final void setMessage(PushMessage message) {
        message.put(KEY_COMMAND, command);
        message.put(KEY_PACKAGE, packageName);
        encode(message);
    }

    public abstract void encode(PushMessage message);

    public abstract void decode(PushMessage message);
}
