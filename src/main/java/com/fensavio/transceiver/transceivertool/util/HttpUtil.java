/*
 * Minimal GET client. Each call opens a connection with the configured connect and read timeouts,
 * 5000 ms each by default, and reads the whole body as UTF-8 text.
 */
package com.fensavio.transceiver.transceivertool.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtil {
    private int mConnectTimeout = 5000;
    private int mReadTimeout = 5000;

    /**
     * Applies to later get calls; 0 waits without limit.
     */
    public void setmConnectTimeout(int connectTimeout) {
        this.mConnectTimeout = connectTimeout;
    }

    public void setmReadTimeout(int readTimeout) {
        this.mReadTimeout = readTimeout;
    }

    /**
     * GETs the url and returns the body as text, or null when the request fails or the status is
     * not 2xx.
     */
    public String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(mConnectTimeout);
            conn.setReadTimeout(mReadTimeout);
            // getResponseCode sends the request. For example, 204 passes and its body is read,
            // while 404 logs the status and returns null.
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                LogUtil.e("ENQSDK", String.format("http status:%d", status));
                return null;
            }
            // InputStream.readAllBytes needs API 33; the app runs from API 21
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // try-with-resources closes the stream even when a read fails.
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    body.write(buf, 0, len);
                }
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Bad URLs, timeouts and I/O errors all end here and return null.
            LogUtil.e("ENQSDK", String.format("Exception:%s", ex.toString()));
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early null return, so the connection is always
                // released.
                conn.disconnect();
            }
        }
    }
}
