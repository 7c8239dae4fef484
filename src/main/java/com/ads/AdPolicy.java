package com.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Rules on what the ad layer may show or fetch on this device. */
public class AdPolicy {
    public static boolean isPackageInstalled(Context context, String packageName) {
        return !TextUtil.isEmpty(packageName) && AppnextCachedNativeAd.isPackageInstalled(context, packageName);
    }

    /** True when connected, and on wifi if wifiOnly. */
    public static boolean isDownloadAllowed(Context context, boolean wifiOnly) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && (!wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI);
    }
}
