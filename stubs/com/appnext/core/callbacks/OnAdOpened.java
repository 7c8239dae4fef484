package com.appnext.core.callbacks;

/** Stand-in for the Appnext SDK's callback of the same name (see com.appnext.ads.fullscreen.Video). */
public interface OnAdOpened {
    void adOpened();
}
