package com.ads;

/**
 * Events an adapter raises for one ad, each with the adapter as source. These eleven are the
 * whole interface (AppnextNativeListLoader forwards every one of them).
 */
public interface AdCallback<T> {
    /** The reward of a rewarded ad; the adapters hand an empty one when the ad has run through. */
    interface Reward {
    }

    void onLoading(T r);

    void onLoaded(T r);

    void onFailed(T r, int errorCode, String errorMsg, Object error);

    void onRewarded(T r, Reward reward);

    void onBind(T r);

    void onShown(T r);

    void onImpression(T r);

    void onClicked(T r);

    void onLeaveApp(T r);

    void onDismissed(T r);

    void onExpired(T r);
}
