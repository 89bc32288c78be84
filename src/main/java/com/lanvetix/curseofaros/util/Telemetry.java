/*
 * Posts a named event with an arbitrary payload as JSON to the endpoint set in EngineConfig, using
 * one shared Gson instance to serialize it.
 */
package com.lanvetix.curseofaros.util;

import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Telemetry {
    /**
     * Gson serializes these public fields by name, giving a JSON object with userId, event and
     * payload keys.
     */
    private static class TelemetryEvent {
        public String userId;
        public String event;
        public Object payload;
    }
    private static final Gson gson = new Gson();

    /**
     * Sends a blocking POST on the caller's thread and does nothing when no endpoint is set. Only
     * the response status is read, and errors are only printed.
     */
    public static void sendEvent(String name, Object payload) {
        if(EngineConfig.current.hyperloopEndpoint != null) {
            try {
                // A malformed endpoint string throws here and is caught below like any network
                // error.
                final URL url = new URL(EngineConfig.current.hyperloopEndpoint);
                final HttpURLConnection http = (HttpURLConnection)url.openConnection();
                http.setRequestMethod("POST");
                http.setRequestProperty("Content-Type", "application/json");
                http.setRequestProperty("Accept", "application/json");
                http.setDoOutput(true);

                final TelemetryEvent evt = new TelemetryEvent();
                evt.event = name;
                evt.payload = payload;
                evt.userId = EngineConfig.current.hyperloopSecret;
                final String json = gson.toJson(evt);

                // try-with-resources closes the request body before the response is read.
                try(OutputStream os = http.getOutputStream()) {
                    byte[] input = json.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }
                // Reading the status is what completes the exchange with the server; the code
                // itself is discarded.
                http.getResponseCode();
                http.disconnect();
            } catch(Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }
}
