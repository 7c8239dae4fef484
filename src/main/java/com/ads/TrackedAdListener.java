/*
 * Turns every AdCallback event into one debug line on the AdTracking logger. report builds each
 * line from the event name, the placement data, the ad's class name and its adType. Failures also
 * carry the error code and message, while the source arguments and the reward are never logged.
 */
package com.ads;

/**
 * Reports each event of one ad, with the tracking data of its request (the placement), to the
 * ad analytics log.
 */
public class TrackedAdListener implements AdCallback<Object> {
    private static final Logger log = LoggerFactory.getLogger("AdTracking");
    private final Object trackingData;
    private final AdBase ad;

    public TrackedAdListener(Object trackingData, AdBase ad) {
        this.trackingData = trackingData;
        this.ad = ad;
    }

    private void report(String event) {
        // Each line starts with the event name and " placement:", which is the prefix readers
        // filter on, e.g. "loaded placement:home ad:NativeAd type:1".
        log.debug(event + " placement:" + trackingData + " ad:" + ad.getClass().getSimpleName() + " type:" + ad.adType);
    }

    @Override
    public void onLoading(Object source) { report("loading"); }

    @Override
    public void onLoaded(Object source) { report("loaded"); }

    @Override
    public void onFailed(Object source, int errorCode, String errorMsg, Object error) { report("failed code:" + errorCode + " msg:" + errorMsg); }

    @Override
    public void onRewarded(Object source, Reward reward) { report("rewarded"); }

    @Override
    public void onBind(Object source) { report("bind"); }

    @Override
    public void onShown(Object source) { report("shown"); }

    @Override
    public void onImpression(Object source) { report("impression"); }

    @Override
    public void onClicked(Object source) { report("clicked"); }

    @Override
    public void onLeaveApp(Object source) { report("leaveApp"); }

    @Override
    public void onDismissed(Object source) { report("dismissed"); }

    @Override
    public void onExpired(Object source) { report("expired"); }
}
