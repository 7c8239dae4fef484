package com.appnext.ads.fullscreen;

import android.content.Context;

/** Stand-in for the Appnext SDK's RewardedVideo; it plays like every stand-in Video. */
public class RewardedVideo extends Video {
    public RewardedVideo(Context context, String placementId) {
        super(context, placementId);
    }
}
