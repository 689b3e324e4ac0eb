/*
 * Runs an in-process HTTP server on a free loopback port that answers every path with one fixed
 * 200 body and records each request as method, URI and body text. The constructor starts the
 * server and points NetworkClient at it through a system property, so SDK code under test sends
 * its requests here. close clears that property and stops the server, so the object belongs in
 * try-with-resources. Tests read requests directly or wait with await first.
 */
package com.meizu.cloud.pushsdk;

import com.meizu.cloud.pushsdk.networking.NetworkClient;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in push server on 127.0.0.1: answers every request with one body and records what came in. */
final class LoopbackServer implements AutoCloseable {
    /**
     * Copy-on-write list because server threads append while the test thread reads its size and
     * entries.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    LoopbackServer(final String body) throws Exception {
        // Port 0 lets the OS pick a free port; backlog 0 keeps the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream stream = exchange.getRequestBody()) {
                // The request body is read in full before replying so it can be recorded with the
                // request line.
                stream.transferTo(in);
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + in.toString("UTF-8"));
            byte[] bytes = body.getBytes("UTF-8");
            // Passing the exact byte count sends the reply with a fixed Content-Length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set only after start so the bound port is known; NetworkClient reads this property as
        // its base URL.
        System.setProperty(NetworkClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Waits (bounded) until the server has seen the given number of requests. */
    void await(int count) throws InterruptedException {
        // Gives up after 100 polls of 50 ms, about 5 seconds, without failing; callers then assert
        // on requests themselves.
        for (int i = 0; i < 100 && requests.size() < count; i++) {
            Thread.sleep(50);
        }
    }

    @Override
    public void close() {
        System.clearProperty(NetworkClient.BASE_URL_PROPERTY);
        server.stop(0);
    }
}
