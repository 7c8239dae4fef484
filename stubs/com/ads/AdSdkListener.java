package com.ads;

/**
 * Stand-in for the outside full-screen ad SDK's listener (see AdSdk): every event does nothing
 * until overridden.
 */
public class AdSdkListener {
    public void onInit() {
    }

    public void onInitError(String msg) {
    }

    public void onAdReady(String placement) {
    }

    public void onNoAds(String placement) {
    }

    public void onAdShown(String placement) {
    }

    public void onAdClick(String placement) {
    }

    public void onAdCompleted(String placement) {
    }

    public void onAdClose(String placement) {
    }
}
