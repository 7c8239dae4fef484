/*
 * Sits between an adapter and its caller: each event goes first to the TrackedAdListener and then
 * to the wrapped callback, either of which may be null. The two answer events, onLoaded and
 * onFailed, first ask the AdRequestTracker to finish the request and, when it refuses, return
 * without telling anyone. The other nine events pass straight through.
 */
package com.ads;

/**
 * Passes each event to the tracking listener and then to the adapter's caller. Of the answers
 * (loaded, failed) only the first gets through: the tracker drops those after it, such as a
 * late answer to a request that already timed out.
 */
public class AdCallbackWrapper<T> implements AdCallback<T> {
    /**
     * Must be given: onLoaded and onFailed call it with no null check.
     */
    private final AdRequestTracker tracker;
    private final TrackedAdListener listener;
    private final AdCallback<T> callback;

    public AdCallbackWrapper(AdRequestTracker tracker, TrackedAdListener listener, AdCallback<T> callback) {
        this.tracker = tracker;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onLoading(T ad) {
        // Listener before callback in every method, so tracking records each event before the
        // caller acts on it.
        if (listener != null) listener.onLoading(ad);
        if (callback != null) callback.onLoading(ad);
    }

    @Override
    public void onLoaded(T ad) {
        // finish() comes before both deliveries, so a refused answer reaches neither side; after a
        // timeout's onFailed has passed, a late onLoaded returns here.
        if (!tracker.finish()) return;
        if (listener != null) listener.onLoaded(ad);
        if (callback != null) callback.onLoaded(ad);
    }

    @Override
    public void onFailed(T ad, int errorCode, String errorMsg, Object error) {
        if (!tracker.finish()) return;
        if (listener != null) listener.onFailed(ad, errorCode, errorMsg, error);
        if (callback != null) callback.onFailed(ad, errorCode, errorMsg, error);
    }

    @Override
    public void onRewarded(T ad, Reward reward) {
        // Events other than the two answers are not gated, so rewards, clicks and dismissals still
        // arrive after the request has finished.
        if (listener != null) listener.onRewarded(ad, reward);
        if (callback != null) callback.onRewarded(ad, reward);
    }

    @Override
    public void onBind(T ad) {
        if (listener != null) listener.onBind(ad);
        if (callback != null) callback.onBind(ad);
    }

    @Override
    public void onShown(T ad) {
        if (listener != null) listener.onShown(ad);
        if (callback != null) callback.onShown(ad);
    }

    @Override
    public void onImpression(T ad) {
        if (listener != null) listener.onImpression(ad);
        if (callback != null) callback.onImpression(ad);
    }

    @Override
    public void onClicked(T ad) {
        if (listener != null) listener.onClicked(ad);
        if (callback != null) callback.onClicked(ad);
    }

    @Override
    public void onLeaveApp(T ad) {
        if (listener != null) listener.onLeaveApp(ad);
        if (callback != null) callback.onLeaveApp(ad);
    }

    @Override
    public void onDismissed(T ad) {
        if (listener != null) listener.onDismissed(ad);
        if (callback != null) callback.onDismissed(ad);
    }

    @Override
    public void onExpired(T ad) {
        if (listener != null) listener.onExpired(ad);
        if (callback != null) callback.onExpired(ad);
    }
}
