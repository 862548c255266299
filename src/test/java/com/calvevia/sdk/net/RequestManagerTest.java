/*
 * Exercises the full request path: RequestManager takes an HttpClient and a RequestBase, and the
 * result comes back through a BaseRequestListener. Each test runs against a JDK HttpServer that is
 * started before it and stopped after it. Every fetch sends uid=u1 and blocks on a latch until the
 * listener fires.
 */
package com.calvevia.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Requests through RequestManager against a server on this machine's loopback.
 */
public class RequestManagerTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // Echoes the raw query, so a GET carrying uid=u1 comes back as query=uid=u1, and a
            // request with no query comes back as query=null.
            byte[] body = ("query=" + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void bodyReachesListener() throws Exception {
        Result result = fetch(base + "/echo", "GET");
        assertNull(result.error);
        assertEquals("query=uid=u1", result.body);
    }

    @Test
    public void serverErrorAndClosedPortReachListenerAsFailure() throws Exception {
        Result broken = fetch(base + "/broken", "POST");
        assertNull(broken.body);
        // HttpClient puts the status in its message, so the 500 is checked through the text.
        assertTrue(broken.error.getMessage().contains("500"));

        int closedPort;
        // Binding a socket and closing it again leaves a port with nothing listening, so the
        // request is refused and arrives as an IOException.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Result refused = fetch("http://127.0.0.1:" + closedPort + "/echo", "GET");
        assertTrue(refused.error instanceof IOException);
    }

    private static Result fetch(String url, String method) throws InterruptedException {
        Result result = new Result();
        RequestBase request = new RequestBase(url, method, Collections.singletonMap("uid", "u1"));
        RequestManager.getInstance().excute(new HttpClient(), request, result);
        // Twenty seconds leaves room beyond HttpClient's fifteen-second timeouts before the wait
        // gives up.
        assertTrue(result.done.await(20, TimeUnit.SECONDS));
        return result;
    }

    private static class Result implements BaseRequestListener {
        /**
         * Either callback counts it down, and the await in fetch also makes the fields written by
         * the callback's thread visible to the waiting thread.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String body;
        Exception error;

        @Override
        public void onSuccess(String body) {
            this.body = body;
            done.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
            done.countDown();
        }
    }
}
