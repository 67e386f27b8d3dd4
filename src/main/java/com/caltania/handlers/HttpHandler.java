/*
 * Performs a blocking GET and returns the whole response body decoded as UTF-8, read in 4096-byte
 * chunks into memory. Any exception, including the IOException that getInputStream throws for an
 * error status, is logged and becomes a null result.
 */
package com.caltania.handlers;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL's body with a GET request.
 */
public class HttpHandler {
    private static final String TAG = HttpHandler.class.getSimpleName();

    /** The response body, or null when the request fails. */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // The try-with-resources block closes the stream even when reading fails midway.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // All bytes are collected first and decoded once, so a multibyte character split
                // across two chunks still decodes correctly.
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e(TAG, "Request failed: " + e.getMessage());
            return null;
        }
    }
}
