/*
 * Sends one JSON POST and returns the reply as UTF-8 text. The connection gets a 15-second connect
 * and read timeout. The body is written and closed, then the status is checked, and only after
 * that is the response read. The connection is disconnected on every way out, including a thrown
 * IOException.
 */
package com.caltanix.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's one HTTP call: a JSON POST. Call it off the main thread.
 */
public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    /**
     * Posts the JSON text and returns the response body; a status of 400 or above throws.
     */
    public static String postJson(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The whole body must be written and its stream closed before getResponseCode below
            // reads the server's status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Error statuses throw before any body is read, so a caller gets either the full reply
            // text or an exception naming the status and the URL.
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
