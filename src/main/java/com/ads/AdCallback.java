package com.ads;

/**
 * Events an adapter raises for one ad, each with the adapter as source. These eleven are the
 * whole interface (AppnextNativeListLoader forwards every one of them).
 */
public interface AdCallback<T> {
    /** The reward of a rewarded ad; the adapters hand an empty one when the ad has run through. */
    interface Reward {
    }

    void onLoading(T ad);

    void onLoaded(T ad);

    void onFailed(T ad, int errorCode, String errorMsg, Object error);

    void onRewarded(T ad, Reward reward);

    void onBind(T ad);

    void onShown(T ad);

    void onImpression(T ad);

    void onClicked(T ad);

    void onLeaveApp(T ad);

    void onDismissed(T ad);

    void onExpired(T ad);
}
