package com.vivo.push;

import android.content.Context;

/** Acts on one command that came in; the factory gives it the app's context and runs it. */
public abstract class BasePushHandler implements Runnable {
    public Context context;
    private final PushCommand command;

    public BasePushHandler(PushCommand command) {
        this.command = command;
    }

    @Override
    public final void run() {
        execute(command);
    }

    public abstract void execute(PushCommand command);
}
