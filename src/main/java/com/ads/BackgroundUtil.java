package com.ads;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class BackgroundUtil {
    /** The flash-light streak: white fading out to both sides. */
    public static Drawable getLockBackground() {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x00FFFFFF, 0xCCFFFFFF, 0x00FFFFFF});
    }
}
