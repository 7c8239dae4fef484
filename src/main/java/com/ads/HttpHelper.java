package com.ads;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET. The request runs on the calling thread (callers use BackgroundExecutor); the
 * result is handed to the callback on the main thread: the HTTP status, 0 when the request failed,
 * and the body.
 */
public class HttpHelper {
    private static HttpHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onResult(int status, String response);
    }

    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    public void get(String url, final Callback callback) {
        int status = 0;
        String body = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? "" : read(in);
        } catch (IOException e) {
            status = 0;
            body = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final int resultStatus = status;
        final String resultBody = body;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultStatus, resultBody);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
