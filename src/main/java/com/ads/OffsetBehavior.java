package com.ads;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * CoordinatorLayout behavior that remembers offsets requested before the first layout and applies
 * them once the view is laid out.
 */
public class OffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

        private OffsetHelper offsetHelper;

        private int pendingTopOffset = 0;
        private int pendingLeftOffset = 0;

        public OffsetBehavior() {
        }

        public OffsetBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Set and apply the current top offset for this view. If the associated view has not been
         * laid out yet, then the offset will be applied when layout occurs.
         *
         * @param offset the offset in pixels to apply
         * @return true if this resulted in a change in the offset, false otherwise
         */
        public boolean setTopOffset(int offset) {
            // Before the first layout the offset is only stored. false is returned even though the
            // offset will be applied later.
            if (offsetHelper != null) {
                return offsetHelper.setTopOffset(offset);
            } else {
                pendingTopOffset = offset;
            }
            return false;
        }


    /**
     * @param parent      the parent view of the given child
     * @param child       the child view that uses this behavior
     * @param layoutDirection the parent view layout direction
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        // The helper is created on the first layout and then reused. onViewLayout runs after the
        // parent has laid the child out and before any offset is applied.
        if (offsetHelper == null) {
            offsetHelper = new OffsetHelper(child);
        }
        offsetHelper.onViewLayout();
        // Now offset us to what we want
        if (pendingTopOffset != 0 ) {
            offsetHelper.setTopOffset(pendingTopOffset);
            pendingTopOffset = 0;
        }
        if (pendingLeftOffset != 0) {
            offsetHelper.setLeftOffset(pendingLeftOffset);
            pendingLeftOffset = 0;
        }

        // true tells CoordinatorLayout that this behavior laid the child out.
        return true;
    }


        /**
         * Returns the current offset as set by {@link #setTopOffset(int)}.
         * <p/>
         * If {@link #setTopOffset(int)} or {@link #onLayoutChild(CoordinatorLayout, View, int)} have not
         * already been called, it will return 0.
         */
        public int getTopOffset() {
            return offsetHelper != null ? offsetHelper.getTopOffset() : 0;
        }

        /**
         * Called when the view should be laid out. The default implementation lets the parent
         * lay out the view.
         *
         * @param parent the parent view of the given child
         * @param child  the child view that uses this behavior
         */
        protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            // Let the parent lay it out by default
            parent.onLayoutChild(child,layoutDirection);
        }
    }
