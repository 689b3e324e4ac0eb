package com.getui.gtc.fetch;

import android.net.Uri;

/** A config request: the server URL and who asks (module, client id, version, app id), sent as query parameters. */
public final class HttpRequest {
    final String url;
    final String module;
    final String cid;
    final String version;
    final String appId;
    ResponseCallback callback;
    String preparedUrl;

    private HttpRequest(HttpRequestBuilder builder) {
        this.url = builder.url;
        this.module = builder.module;
        this.cid = builder.cid;
        this.version = builder.version;
        this.appId = builder.appId;
    }

    public HttpRequest callback(ResponseCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Builds the URL that is sent: the server URL with the asker's fields as query parameters. */
    public HttpRequest prepare() {
        if (url == null || url.isEmpty()) {
            preparedUrl = "";
            return this;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        appendIfSet(builder, "module", module);
        appendIfSet(builder, "cid", cid);
        appendIfSet(builder, "version", version);
        appendIfSet(builder, "appid", appId);
        preparedUrl = builder.build().toString();
        return this;
    }

    private static void appendIfSet(Uri.Builder builder, String name, String value) {
        if (value != null && !value.isEmpty()) {
            builder.appendQueryParameter(name, value);
        }
    }

    public static final class HttpRequestBuilder {
        private String url;
        private String module;
        private String cid;
        private String version;
        private String appId;

        public HttpRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder module(String module) {
            this.module = module;
            return this;
        }

        public HttpRequestBuilder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public HttpRequestBuilder version(String version) {
            this.version = version;
            return this;
        }

        public HttpRequestBuilder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
