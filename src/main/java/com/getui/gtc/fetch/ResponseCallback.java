package com.getui.gtc.fetch;

import java.util.Map;

/**
 * What a config fetch reports. onSuccess gets the fetched config (extras); an answer that is not a config goes to
 * onResponse and an error to onError, both of which end in onFailure unless overridden.
 */
public abstract class ResponseCallback {
    public abstract void onSuccess(Map<String, String> headers, Map<String, String> extras);

    public void onResponse(String body) {
        onFailure(body);
    }

    public void onError(Exception e) {
        onFailure(String.valueOf(e));
    }

    public void onFailure(String message) {
    }
}
