package com.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates the screen's native ad layout and finds its views (AdViewBuilder.build). */
public class NativeViewBinder {
    private final AdViewBuilder ids;

    NativeViewBinder(AdViewBuilder ids) {
        this.ids = ids;
    }

    /** The layout inflated with parent's layout params (not added to it); null without a layout. */
    public NativeViewHolder createViewHolder(ViewGroup parent) {
        if (ids.layout == 0) {
            return null;
        }
        View root = LayoutInflater.from(parent.getContext()).inflate(ids.layout, parent, false);
        return new NativeViewHolder(root, ids);
    }
}
