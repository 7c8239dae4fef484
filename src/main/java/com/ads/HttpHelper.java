package com.ads;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Plain HTTP GET (HttpClient). The request runs on the calling thread (callers use
 * BackgroundExecutor); the result is handed to the callback on the main thread: 200 and the body of
 * a 2xx answer, or 0 and null when the request failed or the server answered with an error.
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
        try {
            body = HttpClient.get(url, null);
            status = HttpURLConnection.HTTP_OK;
        } catch (AdRequestException | IOException e) {
            // status 0: failed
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
}
