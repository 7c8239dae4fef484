package com.ads;

/**
 * Passes each event to the tracking listener and then to the adapter's caller. Of the answers
 * (loaded, failed) only the first gets through: the tracker drops those after it, such as a
 * late answer to a request that already timed out.
 */
public class AdCallbackWrapper<T> implements AdCallback<T> {
    private final AdRequestTracker tracker;
    private final TrackedAdListener listener;
    private final AdCallback<T> callback;

    public AdCallbackWrapper(AdRequestTracker tracker, TrackedAdListener listener, AdCallback<T> callback) {
        this.tracker = tracker;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onLoading(T r) {
        if (listener != null) listener.onLoading(r);
        if (callback != null) callback.onLoading(r);
    }

    @Override
    public void onLoaded(T r) {
        if (!tracker.finish()) return;
        if (listener != null) listener.onLoaded(r);
        if (callback != null) callback.onLoaded(r);
    }

    @Override
    public void onFailed(T r, int errorCode, String errorMsg, Object error) {
        if (!tracker.finish()) return;
        if (listener != null) listener.onFailed(r, errorCode, errorMsg, error);
        if (callback != null) callback.onFailed(r, errorCode, errorMsg, error);
    }

    @Override
    public void onRewarded(T r, Reward reward) {
        if (listener != null) listener.onRewarded(r, reward);
        if (callback != null) callback.onRewarded(r, reward);
    }

    @Override
    public void onBind(T r) {
        if (listener != null) listener.onBind(r);
        if (callback != null) callback.onBind(r);
    }

    @Override
    public void onShown(T r) {
        if (listener != null) listener.onShown(r);
        if (callback != null) callback.onShown(r);
    }

    @Override
    public void onImpression(T r) {
        if (listener != null) listener.onImpression(r);
        if (callback != null) callback.onImpression(r);
    }

    @Override
    public void onClicked(T r) {
        if (listener != null) listener.onClicked(r);
        if (callback != null) callback.onClicked(r);
    }

    @Override
    public void onLeaveApp(T r) {
        if (listener != null) listener.onLeaveApp(r);
        if (callback != null) callback.onLeaveApp(r);
    }

    @Override
    public void onDismissed(T r) {
        if (listener != null) listener.onDismissed(r);
        if (callback != null) callback.onDismissed(r);
    }

    @Override
    public void onExpired(T r) {
        if (listener != null) listener.onExpired(r);
        if (callback != null) callback.onExpired(r);
    }
}
