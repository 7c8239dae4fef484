package com.ads;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads files (ad APKs) in the background, one task per url and path at a time. */
public class Downloader {
    public static final byte STATUS_NONE = 0;
    public static final byte STATUS_RUNNING = 1;
    public static final byte STATUS_ERROR = -1;
    public static final byte STATUS_COMPLETED = -3;
    private static final Downloader instance = new Downloader();
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static Downloader getInstance() {
        return instance;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(url);
    }

    /** Running or failed for a known task; else completed when the file is there, none when not. */
    public synchronized byte getStatus(String url, String path) {
        DownloadTask task = tasks.get(url + "\n" + path);
        if (task != null && task.status != STATUS_COMPLETED) {
            return task.status;
        }
        return new File(path).exists() ? STATUS_COMPLETED : STATUS_NONE;
    }

    synchronized void start(final DownloadTask task) {
        String key = task.url + "\n" + task.path;
        DownloadTask old = tasks.get(key);
        if (old != null && old.status == STATUS_RUNNING) {
            if (task.listener != null) {
                task.listener.warn(task);
            }
            return;
        }
        task.status = STATUS_RUNNING;
        tasks.put(key, task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }
}
