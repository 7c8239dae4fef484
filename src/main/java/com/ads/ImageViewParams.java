package com.ads;

import android.view.View;

import java.lang.ref.WeakReference;

/** The view an image is loaded into, held weakly so a closed screen is not kept. */
public class ImageViewParams {
    private final WeakReference<View> view;

    private ImageViewParams(View view) {
        this.view = new WeakReference<>(view);
    }

    public static ImageViewParams of(View view) {
        return new ImageViewParams(view);
    }

    public View getView() {
        return view.get();
    }
}
