package com.ads;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Flips a card: the shown view turns away and, halfway, the other view takes its place and turns
 * in. Axis 1 turns about X, 2 about Y; scale is the size both views shrink to at halfway.
 */
public class FlipAnimator {
    private final View front;
    private final View back;
    private int axis;
    private final float scale;
    private boolean reverse;

    FlipAnimator(View front, View back, int axis, float scale) {
        this.front = front;
        this.back = back;
        this.axis = axis;
        this.scale = scale;
    }

    public static class Builder {
        private final View root;
        private int frontId;
        private int backId;
        private int axis = 2;
        private float scale = 1.0F;

        public Builder(View root) {
            this.root = root;
        }

        /** The view shown first, then the one flipped into view. */
        public Builder setViewIds(int frontId, int backId) {
            this.frontId = frontId;
            this.backId = backId;
            return this;
        }

        public Builder setAxis(int axis) {
            this.axis = axis;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public FlipAnimator build() {
            return new FlipAnimator(root.findViewById(frontId), root.findViewById(backId), axis, scale);
        }
    }

    /** True flips from the second view back to the first. */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Turns the shown view by degrees about axis over duration ms while the other turns from
     * -degrees to 0; the listener hears the animation.
     */
    public void flip(int axis, final float degrees, int duration, Animator.AnimatorListener listener) {
        this.axis = axis;
        final View from = reverse ? back : front;
        final View to = reverse ? front : back;
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                from.setVisibility(f < 0.5F ? View.VISIBLE : View.INVISIBLE);
                to.setVisibility(f < 0.5F ? View.INVISIBLE : View.VISIBLE);
                turn(from, degrees * f, f);
                turn(to, degrees * (f - 1), f);
            }
        });
        animator.addListener(listener);
        animator.start();
    }

    private void turn(View view, float degrees, float fraction) {
        if (axis == 1) {
            view.setRotationX(degrees);
        } else {
            view.setRotationY(degrees);
        }
        float size = 1 - (1 - scale) * (float) Math.sin(Math.PI * fraction);
        view.setScaleX(size);
        view.setScaleY(size);
    }
}
