/*
 * Holds one download's settings, filled in by chained setters, and performs it when Downloader
 * runs it on its pool. run repeats download until one attempt succeeds or the tries run out, then
 * sets status and tells the listener. download streams the body into a sibling ".part" file and
 * renames that file to path once the stream is closed.
 */
package com.ads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One file download, set up by Downloader.create(url) and run by start(). */
public class DownloadTask {
    final String url;
    String path;
    private Object tag;
    private int retryTimes;
    DownloadListener listener;
    /**
     * Downloader.start sets this to running before queueing, and run sets it to completed or
     * error. It is volatile because run writes it on a pool thread while getStatus reads it from
     * other threads.
     */
    volatile byte status = Downloader.STATUS_NONE;

    DownloadTask(String url) {
        this.url = url;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Progress is never reported; kept for the callers' chain. */
    public DownloadTask ignoreProgress() {
        return this;
    }

    public DownloadTask setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        Downloader.getInstance().start(this);
    }

    /** Tries 1 + retryTimes times; the file appears at path only when complete. */
    void run() {
        IOException last = null;
        // With retryTimes 2 the loop tries i = 0, 1 and 2, so three attempts. A negative value
        // makes no attempt and reports an error with last still null.
        for (int i = 0; i <= retryTimes; i++) {
            try {
                download();
                status = Downloader.STATUS_COMPLETED;
                if (listener != null) {
                    listener.completed(this);
                }
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        status = Downloader.STATUS_ERROR;
        if (listener != null) {
            listener.error(this, last);
        }
    }

    private void download() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(HttpClient.TIMEOUT_MS);
        conn.setReadTimeout(HttpClient.TIMEOUT_MS);
        File part = new File(path + ".part");
        try {
            // Any code outside 200 to 299 fails this attempt, which counts as one try.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            // This runs after try-with-resources has closed the stream, so every byte is written
            // before the file takes its final name.
            if (!part.renameTo(new File(path))) {
                throw new IOException("cannot move " + part);
            }
        } finally {
            // After a successful rename part is gone, so this does nothing; otherwise it removes
            // the partial file before the next try.
            part.delete();
            conn.disconnect();
        }
    }
}
