/*
 * Turns a RequestBase into one HTTP exchange and returns the response text. request builds the
 * target URL, hands the parameter string from encode to either the URL or the output stream, then
 * reads the body through read. Every I/O error reaches the caller as an IOException.
 */
package com.calvevia.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Performs a request with HttpURLConnection: parameters go in the query of a GET and in the form
 * body of any other method. A status of 400 or above is a failure.
 */
public class HttpClient implements HttpProtocol {

    /**
     * Used for both connecting and reading, so a stalled server makes each phase fail after 15
     * seconds instead of blocking the calling thread.
     */
    private static final int TIMEOUT_MS = 15000;

    @Override
    public String request(RequestBase requestBase) throws IOException {
        String query = encode(requestBase.getParams());
        boolean get = "GET".equalsIgnoreCase(requestBase.getMethod());
        String url = requestBase.getUrl();
        if (get && !query.isEmpty()) {
            // Uses & when the URL already carries a query, so a base of /x?a=1 with params uid=u1
            // gives /x?a=1&uid=u1.
            url += (url.contains("?") ? "&" : "?") + query;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(requestBase.getMethod().toUpperCase());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body has to be written before getResponseCode, which sends the request, and
                // try-with-resources closes the stream so the body is complete.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                // Error statuses never reach read, and the message names the code, so a 500 gives
                // a message containing HTTP 500.
                throw new IOException("HTTP " + code + " from " + url);
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes only between pairs, so one entry gives uid=u1, and an empty
                // or null map gives an empty string.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
