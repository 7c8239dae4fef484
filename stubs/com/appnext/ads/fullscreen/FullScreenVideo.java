package com.appnext.ads.fullscreen;

import android.content.Context;

/** Stand-in for the Appnext SDK's FullScreenVideo; it plays like every stand-in Video. */
public class FullScreenVideo extends Video {
    public FullScreenVideo(Context context, String placementId) {
        super(context, placementId);
    }
}
