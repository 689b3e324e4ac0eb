package com.igexin.push.http;

/** A request for the HTTP tasks: GET when payload is null, else POST of the payload; the task reports back here. */
public abstract class RequestData {
    public String url;
    public byte[] payload;
    /** The response must carry the server's signature headers. */
    public boolean verifyEnabled;
    public boolean needRetry = true;
    public boolean success;

    public RequestData(String url) {
        this.url = url;
    }

    public abstract void onResponse(byte[] response) throws Exception;

    public void onError(Exception e) {
    }

    public abstract int getType();
}
