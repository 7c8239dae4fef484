package com.ads;

import android.view.View;

/**
 * Keeps a view moved by a top/left offset from the place its parent last laid it out.
 */
class OffsetHelper {
    private final View view;
    private int layoutTop;
    private int layoutLeft;
    private int topOffset;
    private int leftOffset;

    OffsetHelper(View view) {
        this.view = view;
    }

    /** Records the laid-out position and puts the offsets back on. */
    void onViewLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        apply();
    }

    boolean setTopOffset(int offset) {
        if (topOffset == offset) {
            return false;
        }
        topOffset = offset;
        apply();
        return true;
    }

    boolean setLeftOffset(int offset) {
        if (leftOffset == offset) {
            return false;
        }
        leftOffset = offset;
        apply();
        return true;
    }

    int getTopOffset() {
        return topOffset;
    }

    private void apply() {
        view.offsetTopAndBottom(topOffset - (view.getTop() - layoutTop));
        view.offsetLeftAndRight(leftOffset - (view.getLeft() - layoutLeft));
    }
}
