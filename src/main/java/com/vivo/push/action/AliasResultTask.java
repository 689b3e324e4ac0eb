package com.vivo.push.action;

import java.util.List;

/** Hands the result of a request to the app's callback: the items that the service took and those that it refused. */
final class AliasResultTask implements Runnable {
    private final SubscribeTask handler;
    private final int code;
    private final List<String> succeeded;
    private final List<String> failed;
    private final String requestId;

    public AliasResultTask(SubscribeTask handler, int code, List<String> succeeded, List<String> failed, String requestId) {
        this.handler = handler;
        this.code = code;
        this.succeeded = succeeded;
        this.failed = failed;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        handler.callback.onAliasResult(SubscribeTask.getHostContext(handler), code, succeeded, failed, requestId);
    }
}
