package com.ads;

import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen size, today's date and whether the device lets the lock window be drawn.
 */
public class DeviceUtil {
    private static DisplayMetrics metrics() {
        return LockSdk.getContext().getResources().getDisplayMetrics();
    }

    /** The lock is a window over other apps, so it needs the draw-over-apps permission (granted at install before 23). */
    public static boolean isLockEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(LockSdk.getContext());
    }

    public static int getScreenWidth() {
        return ScreenUtil.getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidthDp() {
        return ScreenUtil.getScreenWidthDp();
    }

    public static String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
