/*
 * Sets a 15-second connect and read timeout, rejects non-2xx codes and reads the whole body into
 * memory through readAll. The finally block disconnects whether the call returns or throws.
 */
package com.ads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain blocking HTTP GET (ad servers, update check) and stream read. */
public class HttpClient {
    /**
     * DownloadTask also uses this for its connections.
     */
    static final int TIMEOUT_MS = 15000;

    /** Returns the body of a 2xx answer; other codes throw AdRequestException. */
    public static String get(String url, String userAgent) throws AdRequestException, IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new AdRequestException("HTTP " + code);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The stream is closed even when a read throws, so callers must not use it afterwards.
     */
    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
