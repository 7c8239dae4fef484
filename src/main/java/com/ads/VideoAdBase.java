package com.ads;

import android.content.Context;

/** A full-screen video ad, shown by show() once loaded; it follows the screen's lifecycle. */
public abstract class VideoAdBase extends AdBase<VideoAdBase> {
    public abstract void onResume(Context ctx);

    public abstract void onPause(Context ctx);

    public abstract void onDestroy(Context ctx);
}
