/*
 * Keeps a request's fields unchanged after build. Only method() computes a value, and withBody
 * copies every field but the body so interceptors can swap in new bytes.
 */
package com.getui.gtc.base.http;

/** An HTTP request: URL, method (empty means GET without a body, POST with one), body, tag and the interceptor that encrypts it. */
public final class Request {
    private final String url;
    private final String method;
    private final RequestBody body;
    private final Interceptor cryptInterceptor;
    private final String tag;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
        this.cryptInterceptor = builder.cryptInterceptor;
        this.tag = builder.tag;
    }

    public String url() {
        return url;
    }

    public String method() {
        // A null or empty method is decided from the body each time it is read.
        if (method == null || method.isEmpty()) {
            return body == null ? "GET" : "POST";
        }
        return method;
    }

    public RequestBody body() {
        return body;
    }

    public Interceptor cryptInterceptor() {
        return cryptInterceptor;
    }

    public String tag() {
        return tag;
    }

    /** The same request with another body. */
    public Request withBody(RequestBody newBody) {
        return new Builder().url(url).method(method).body(newBody).cryptInterceptor(cryptInterceptor).tag(tag).build();
    }

    /**
     * Fields left unset stay null, and build takes the values as they are at that moment.
     */
    public static final class Builder {
        private String url;
        private String method;
        private RequestBody body;
        private Interceptor cryptInterceptor;
        private String tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(Interceptor cryptInterceptor) {
            this.cryptInterceptor = cryptInterceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
