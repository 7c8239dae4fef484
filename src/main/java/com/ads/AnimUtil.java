/*
 * Starts one-shot float animations on a view, turning a short property name into the matching View
 * property.
 */
package com.ads;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.util.Property;
import android.view.View;

public class AnimUtil {
    /**
     * Starts a float animation of the named view property ("translation_x", "translation_y" or
     * "scale_y") through the given values.
     */
    public static void play(View view, String name, Animator.AnimatorListener listener,
                            TimeInterpolator interpolator, long duration, float... values) {
        // With one value the animation runs from the property's current value to it; with more, it
        // runs through each in turn.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property(name), values);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        // A null listener is allowed; the animation then runs unobserved.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    private static Property<View, Float> property(String name) {
        switch (name) {
            case "translation_x": return View.TRANSLATION_X;
            case "translation_y": return View.TRANSLATION_Y;
            case "scale_y": return View.SCALE_Y;
            // Any other name throws here, before an animator exists, so play starts nothing.
            default: throw new IllegalArgumentException("unknown property " + name);
        }
    }
}
