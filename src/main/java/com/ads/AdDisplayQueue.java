/*
 * Coordinates one displayed entry and at most one waiting entry, each identified by a weakly held
 * callback, and expires the displayed one with main-looper timer messages. enqueue places a
 * callback in the pending slot and asks the current one to dismiss. Pending is promoted at once
 * only when nothing is current or the current callback has been collected; otherwise the current
 * owner must call dismiss, which clears current and calls showNext. Each timer message carries its
 * entry as both object and token, so removeCallbacksAndMessages(entry) cancels only that entry's
 * timer. All public state changes run under the same lock.
 */
package com.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class AdDisplayQueue {
    private final Object lock = new Object();
    private final Handler handler;
    private static AdDisplayQueue instance;
    {
        // The handler runs on the main looper, so timeouts and the onDismissed calls they trigger
        // happen on the main thread.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                boolean result = false;
                switch (msg.what){
                    case 0:
                        handleTimeout((QueueEntry) msg.obj);
                        result = true;
                        break;
                }
                return result;
            }
        });
    }

    private AdDisplayQueue() {
    }

    /**
     * Returns the single shared instance, created on the first call.
     */
    static AdDisplayQueue getInstance() {
        if (instance == null) {
            instance = new AdDisplayQueue();
        }
        return instance;
    }

    static class QueueEntry {
        int durationMs;
        /**
         * The weak reference lets the queue drop a callback nothing else holds; a collected
         * callback makes its entry act as gone.
         */
        final WeakReference<DisplayCallback> callbackRef;
        boolean paused;

        QueueEntry(final int durationMs, final DisplayCallback callback) {
            callbackRef = new WeakReference<DisplayCallback>(callback);
            this.durationMs = durationMs;
        }

        boolean matchesCallback(final DisplayCallback callback) {
            // Matching uses identity, and a null callback never matches.
            return callback != null && callbackRef.get() == callback;
        }
    }

    private QueueEntry current;
    private QueueEntry pending;

    /**
     * Cancels the entry's timer before notifying, and returns false when the callback was
     * collected so the caller can treat the entry as already gone. The current and pending slots
     * are not changed here.
     */
    private boolean dispatchDismiss(final QueueEntry entry, final int reason) {
        boolean result;
        final DisplayCallback cb = entry.callbackRef.get();
        if (cb != null) {
            handler.removeCallbacksAndMessages(entry);
            cb.onDismissed(reason);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * No timer is started here. A promoted entry only times out after restartTimer, resumeTimer or
     * a re-enqueue for its callback. If the pending callback was collected, current ends up null
     * and nothing is shown.
     */
    private void showNext() {
        if (pending != null) {
            current = pending;
            pending = null;
            final DisplayCallback cb = current.callbackRef.get();
            if (cb != null) {
                cb.onShown();
            } else {
                current = null;
            }
        }
    }

    /**
     * Examples: 5000 gives 5000 ms; -1 gives 1500 ms; 0 or any other negative value gives 2750 ms;
     * -2 posts nothing, so the entry stays until it is dismissed.
     */
    private void scheduleTimeout(final QueueEntry entry) {
        // -2 means no timeout
        if (entry.durationMs != -2) {
            int duration;
            if (entry.durationMs > 0) {
                duration = entry.durationMs;
            } else if (entry.durationMs == -1) {
                duration = 1500;
            } else {
                duration = 2750;
            }
            handler.removeCallbacksAndMessages(entry);
            handler.sendMessageDelayed(Message.obtain(handler, 0, entry), duration);
        }
    }

    private boolean isCurrent(DisplayCallback callback) {
        return current != null && current.matchesCallback(callback);
    }

    private boolean isPending(DisplayCallback callback) {
        return pending != null && pending.matchesCallback(callback);
    }

    public void enqueue(final int durationMs, final DisplayCallback callback) {
        synchronized (lock) {
            // Enqueueing the callback that is already shown only updates its duration and restarts
            // its timer; onShown is not called again.
            if (isCurrent(callback)) {
                current.durationMs = durationMs;
                handler.removeCallbacksAndMessages(current);
                scheduleTimeout(current);
            } else {
                if (isPending(callback)) {
                    pending.durationMs = durationMs;
                } else {
                    pending = new QueueEntry(durationMs, callback);
                }
                // Reason 4 goes to the shown callback. Only if that callback has been collected
                // does the pending entry appear immediately; otherwise it waits for dismiss.
                if (current == null || !dispatchDismiss(current, 4)) {
                    current = null;
                    showNext();
                }
            }
        }
    }

    /**
     * Acts only for the current callback; passing a pending callback leaves it queued.
     */
    public void dismiss(DisplayCallback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                current = null;
                if (pending != null) {
                    showNext();
                }
            }
        }
    }

    /**
     * Only notifies. The callback is expected to follow with dismiss to free its slot.
     */
    public void dismissWithReason(final DisplayCallback callback, final int reason){
        synchronized (lock){
            if (isCurrent(callback)){
                dispatchDismiss(current, reason);
            } else if (isPending(callback)){
                dispatchDismiss(pending, reason);
            }
        }
    }

    /**
     * Timer messages for an entry that is no longer current or pending are ignored; a live timeout
     * notifies with reason 2.
     */
    void handleTimeout(QueueEntry entry) {
        synchronized (lock) {
            if (current == entry || pending == entry) {
                dispatchDismiss(entry, 2);
            }
        }
    }

    public void restartTimer(DisplayCallback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(current);
            }
        }
    }

    public void pauseTimer(DisplayCallback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && !current.paused) {
                current.paused = true;
                handler.removeCallbacksAndMessages(current);
            }
        }
    }

    public void resumeTimer(DisplayCallback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && current.paused) {
                current.paused = false;
                // Resuming schedules a fresh full duration, not the time that was left when
                // pausing.
                scheduleTimeout(current);
            }
        }
    }

    public boolean isQueued(DisplayCallback callback) {
        synchronized (lock) {
            return isCurrent(callback) || isPending(callback);
        }
    }

    interface DisplayCallback {
        void onShown();
        void onDismissed(int reason);
    }
}
