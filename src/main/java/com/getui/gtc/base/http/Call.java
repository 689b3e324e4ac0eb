/*
 * Binds a request to the client that runs it. execute runs on the caller's thread and either
 * returns or throws. enqueue runs that same execute on the client's shared thread pool and reports
 * the result through the callback.
 */
package com.getui.gtc.base.http;

import java.io.IOException;

/** One request ready to run, synchronously or in the background. */
public final class Call {
    private final GtHttpClient client;
    private final Request request;

    Call(GtHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public Response execute() throws IOException {
        return client.run(request);
    }

    public void enqueue(final Callback callback) {
        GtHttpClient.BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                // Any exception, not only IOException, goes to onFailure. onResponse is called
                // outside this try, so an exception thrown from it does not reach onFailure.
                try {
                    response = execute();
                } catch (Exception e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                callback.onResponse(Call.this, response);
            }
        });
    }

    public interface Callback {
        void onFailure(Call call, Exception e);

        void onResponse(Call call, Response response);
    }
}
