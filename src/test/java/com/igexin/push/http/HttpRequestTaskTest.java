/*
 * Tests HttpRequestTask, which runs a RequestData and reports through its onResponse and onError
 * callbacks. The first test sends two requests, one without a body and one with, through the
 * shared scheduler to a local HttpServer that counts hits. The second runs the task directly with
 * a payload one byte over the size limit. The third loads PackageFilter through a class loader
 * that refuses CryptoHelper and checks that the presence test answers false.
 */
package com.igexin.push.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.base.common.util.ScheduleManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    /**
     * Collects each callback in copy-on-write lists, which may be read while another thread adds
     * to them.
     */
    private static final class Recorder extends RequestData {
        final List<Exception> errors = new CopyOnWriteArrayList<>();
        final List<byte[]> responses = new CopyOnWriteArrayList<>();

        Recorder(String url, byte[] payload) {
            super(url);
            this.payload = payload;
        }

        @Override
        public void onResponse(byte[] response) {
            responses.add(response);
        }

        @Override
        public void onError(Exception e) {
            errors.add(e);
        }

        @Override
        public int getType() {
            // Both requests report type 0.
            return 0;
        }
    }

    @Test
    public void eachTryStopsAtTheHiddenRequestMethodSoTheRequestGetsOneError() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Counts every request that reaches the server and answers 200 with the two bytes "ok". A
        // final count of 0 shows that none got there.
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
            Recorder get = new Recorder(url, null);
            // The scheduler accepts each task, which is what the true result asserts.
            assertTrue(ScheduleManager.getInstance().execute(new HttpRequestTask(get)));
            Recorder post = new Recorder(url, "report".getBytes());
            assertTrue(ScheduleManager.getInstance().execute(new HttpRequestTask(post)));

            // setRequestMethod("") throws on each of the three tries, so nothing reaches the server
            assertEquals(1, get.errors.size());
            assertEquals(1, post.errors.size());
            assertTrue(get.responses.isEmpty());
            assertEquals(0, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void payloadOverTheSizeLimitIsNotSent() {
        // The payload is 1024 * maxSizeKb + 1 bytes, one byte over the limit.
        Recorder big = new Recorder("http://127.0.0.1:1/x", new byte[1024 * com.igexin.push.config.PushSwitch.maxSizeKb + 1]);
        new HttpRequestTask(big).run();
        // No error callback fires, and the payload array keeps its full length, so the task leaves
        // it as it was.
        assertTrue(big.errors.isEmpty());
        assertEquals(1024 * com.igexin.push.config.PushSwitch.maxSizeKb + 1, big.payload.length);
    }

    @Test
    public void verifyCheckSaysNoWhenTheCryptoHelperCannotBeLoaded() throws Exception {
        final String filter = "com.igexin.push.util.PackageFilter";
        // Refuses CryptoHelper and hands every other name except PackageFilter to the parent.
        // PackageFilter itself is defined here from the parent's class bytes, so its own lookups
        // go through this loader.
        ClassLoader withoutHelper = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.equals("com.igexin.push.util.CryptoHelper")) {
                    throw new ClassNotFoundException(name);
                }
                if (!name.equals(filter)) {
                    return super.loadClass(name, resolve);
                }
                // Returns an existing definition, because defining the same name twice in one
                // loader throws LinkageError.
                if (findLoadedClass(name) != null) {
                    return findLoadedClass(name);
                }
                try (java.io.InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        // isClassPresent is static and is invoked by reflection on the copy defined by this
        // loader, not the one on the test classpath.
        assertFalse((Boolean) withoutHelper.loadClass(filter).getMethod("isClassPresent").invoke(null));
    }
}
