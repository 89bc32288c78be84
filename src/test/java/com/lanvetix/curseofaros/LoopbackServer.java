package com.lanvetix.curseofaros;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A loopback HTTP server that the client's config and events URLs point at while it runs; it
 * answers 200 to everything and records each request.
 */
final class LoopbackServer {
    /** "METHOD path body" of each request the server got. */
    static final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private static HttpServer server;

    private LoopbackServer() {
    }

    static void start() throws IOException {
        // Port 0 takes any free port, which the client learns through the properties below.
        // Backlog 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(body, StandardCharsets.UTF_8));
            // Length -1 tells HttpServer the reply has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("updater.config_url", base + "/config");
        // The events URL ends in "/t/" because the event name is appended to it, as in
        // "/t/purchases".
        System.setProperty("updater.events_url", base + "/t/");
    }

    static void stop() {
        server.stop(0);
        System.clearProperty("updater.config_url");
        System.clearProperty("updater.events_url");
    }

    /** Waits up to 10 s for a request starting with the given text; null when none came. */
    static String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        String request;
        // Requests that do not match are taken and dropped. Math.max keeps the poll timeout at
        // least 1 ms once the deadline has passed.
        while ((request = requests.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (request.startsWith(prefix)) return request;
        }
        return null;
    }
}
