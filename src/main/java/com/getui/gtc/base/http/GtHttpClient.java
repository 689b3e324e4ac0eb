/*
 * Sends requests through an ordered interceptor chain that ends in one HttpURLConnection exchange.
 * run builds the chain for each request, and RealChain hands each interceptor the next link. The
 * last link calls send, which writes the body and reads the whole response into memory. The crypt
 * interceptor sits innermost, so client interceptors see the request before encryption and the
 * response after decryption.
 */
package com.getui.gtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP client over HttpURLConnection. A request passes the client's interceptors in order, then its own crypt
 * interceptor, then goes out; a status outside 2xx is an IOException.
 */
public final class GtHttpClient {
    /**
     * Shared by every client; Call.enqueue runs its requests here.
     */
    static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 15000;

    private final List<Interceptor> interceptors;

    private GtHttpClient(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    Response run(Request request) throws IOException {
        // The client's list is copied so that adding this request's crypt interceptor does not
        // change it for later requests.
        List<Interceptor> chain = new ArrayList<>(interceptors);
        if (request.cryptInterceptor() != null) {
            chain.add(request.cryptInterceptor());
        }
        return new RealChain(chain, 0, request).proceed(request);
    }

    private static Response send(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(request.method());
            RequestBody body = request.body();
            if (body != null) {
                connection.setDoOutput(true);
                if (body.contentType != null) {
                    connection.setRequestProperty("Content-Type", body.contentType.toString());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.bytes);
                }
            }
            int code = connection.getResponseCode();
            // For example, 204 passes while 304 or 500 throws; the body of a failed response is
            // never read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + request.url());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            }
            return new Response(code, bytes.toByteArray());
        } finally {
            // Runs on success and on every exception, including the status one above.
            connection.disconnect();
        }
    }

    private static final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            // With two interceptors, chain 0 calls interceptor 0 with chain 1, which calls
            // interceptor 1 with chain 2. At index 2 the index equals the size, so the request
            // goes out.
            if (index >= interceptors.size()) {
                return send(request);
            }
            // The next link carries the request passed to proceed. An interceptor that replaces
            // the request, as the crypt one does, therefore makes later links send the new one.
            return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
        }
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            return new GtHttpClient(interceptors);
        }
    }
}
