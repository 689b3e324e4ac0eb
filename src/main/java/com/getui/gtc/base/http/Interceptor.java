package com.getui.gtc.base.http;

import java.io.IOException;

/** A step that a request passes through on its way out, and its response on its way back. */
public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
