package com.ads;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * Screen sizes, dp conversion, the app id and the network state, for the application context.
 */
public class ScreenUtil {
    private static DisplayMetrics metrics() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics();
    }

    /** dp to pixels, rounded. */
    public static int dpToPx(float dp) {
        return Math.round(dp * metrics().density);
    }

    /** Screen width in pixels. */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidthDp() {
        return Math.round(metrics().widthPixels / metrics().density);
    }

    /** The system's status bar height in pixels, 0 where the system names none. */
    public static int getStatusBarHeight() {
        Resources res = AppContextHolder.getContext().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** This app's id: its package name. */
    public static String getAppId() {
        return AppContextHolder.getContext().getPackageName();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
