package com.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Tracks one ad request: it takes the first answer and ends the request with a time-out failure
 * when no answer comes within the time-out after the request went out.
 */
public class AdRequestTracker<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private T ad;
    private long timeout;
    private AdCallback<T> callback;
    private Logger log;
    private long startTime;
    private boolean finished;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            log.debug("onFailed timeout:" + timeout);
            callback.onFailed(ad, AdConstants.CODE_TIMEOUT, AdConstants.ERROR_TIMEOUT, AdConstants.ERROR_TIMEOUT);
        }
    };

    public void start() {
        startTime = System.currentTimeMillis();
    }

    /** The callback gets the time-out failure; a timeout of 0 or less never times out. */
    public void start(T ad, long timeout, AdCallback<T> callback, Logger log) {
        start();
        this.ad = ad;
        this.timeout = timeout;
        this.callback = callback;
        this.log = log;
    }

    /** The request is out: the time-out counts from here. */
    public synchronized void complete() {
        if (!finished && callback != null && timeout > 0) {
            handler.postDelayed(timeoutTask, timeout);
        }
    }

    /** True for the first answer only; it ends the time-out. */
    synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        handler.removeCallbacks(timeoutTask);
        if (log != null) {
            log.debug("answered in ms:" + (System.currentTimeMillis() - startTime));
        }
        return true;
    }
}
