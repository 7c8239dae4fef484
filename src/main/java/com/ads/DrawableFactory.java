package com.ads;

import android.graphics.drawable.GradientDrawable;

/**
 * Plain backgrounds for the screens: gradients for headers and pages, an oval for the moving
 * indicator and a level bar coloured by the charge.
 */
public class DrawableFactory {
    private static GradientDrawable gradient(int top, int bottom) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{top, bottom});
    }

    /** Page background of the charging and settings screens. */
    public static GradientDrawable createBackground() {
        return gradient(0xFFE3F2FD, 0xFF90CAF9);
    }

    public static GradientDrawable createHomeBackground() {
        return gradient(0xFF26A69A, 0xFF00695C);
    }

    public static GradientDrawable createDrawerBackground() {
        return gradient(0xFF37474F, 0xFF263238);
    }

    /** White oval behind the indicator that runs along the level bar. */
    public static GradientDrawable createIconBackground() {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(0xFFFFFFFF);
        return d;
    }

    /** Rounded bar: red up to 20 percent, amber up to 50, green above. */
    public static GradientDrawable createLevelBackground(int percent) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(ScreenUtil.dpToPx(6));
        d.setColor(percent <= 20 ? 0xFFE53935 : percent <= 50 ? 0xFFFFB300 : 0xFF43A047);
        return d;
    }
}
