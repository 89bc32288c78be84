/*
 * Checks that both HTTP clients in GameUpdater post an event with a JSON content type and an
 * X-Client-Version header taken from the Platform's getVersion answer. The first half serves a
 * loopback HttpServer for sendEvent. The second installs a JVM-wide URL handler for a recorded
 * scheme, whose connection logs the method and headers when the body stream is requested and logs
 * the body when the reply is read.
 */
package com.lanvetix.curseofaros.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HttpUrlClientTest {

    /**
     * Events are POSTed as JSON with the client version header, by the OkHttp client (desktop, newer
     * Android) through sendEvent, and by the HttpURLConnection client (iOS, Android before API 23).
     * The JDK's HttpURLConnection turns a GET with a body into a POST by itself while Android's refuses
     * it, so the second client's request is recorded at the connection, as the platform gets it.
     */
    @Test
    public void postsEventsWithBothClients() throws Exception {
        TestGame.start();
        // The test Platform answers getVersion with this string, which the clients send as
        // X-Client-Version.
        TestGame.platformAnswers.put("getVersion", a -> "1.60.2");
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/t/", ex -> {
            String request = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Type")
                + " " + ex.getRequestHeaders().getFirst("X-Client-Version") + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, -1);
            ex.close();
            // The request is queued only after the reply is sent, and the test reads it with a
            // 30-second poll.
            requests.add(request);
        });
        server.start();
        try {
            // Replaces the unreachable port-9 address that TestGame.start set, so the event
            // reaches this server.
            System.setProperty("updater.events_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/t/");
            GameUpdater.sendEvent("purchases", Map.of("sku", "shards_100"));
            assertEquals("POST /t/purchases application/json 1.60.2 {\"sku\":\"shards_100\"}", requests.poll(30, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }

        // URL.setURLStreamHandlerFactory can be set only once per JVM; returning null for any
        // other protocol leaves the built-in handlers in place.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("recorded") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    final ByteArrayOutputStream body = new ByteArrayOutputStream();

                    @Override
                    public OutputStream getOutputStream() {
                        // Logged when the client asks for the body stream, so the method recorded
                        // is the one the client set itself, not one the connection changed.
                        requests.add(method + " " + url.getPath() + " " + getRequestProperty("Content-Type")
                            + " " + getRequestProperty("X-Client-Version"));
                        return body;
                    }

                    @Override
                    public InputStream getInputStream() {
                        // Reading the reply is the point at which the body is complete, so it is
                        // logged here and answered with ok.
                        requests.add(body.toString(StandardCharsets.UTF_8));
                        return new ByteArrayInputStream("ok".getBytes(StandardCharsets.UTF_8));
                    }

                    // connect and disconnect do nothing, so no socket is opened.
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
        GameUpdater.HttpResponse response = new GameUpdater.HttpUrlClient()
            .post("recorded://events/t/client_errors", "application/json", "{\"a\":1}".getBytes(StandardCharsets.UTF_8));
        assertEquals("ok", response.readString());
        // Both entries were added on this thread during post, so a poll without a wait finds them
        // in order.
        assertEquals("POST /t/client_errors application/json 1.60.2", requests.poll());
        assertEquals("{\"a\":1}", requests.poll());
        assertTrue(TestGame.errors.isEmpty());
    }
}
