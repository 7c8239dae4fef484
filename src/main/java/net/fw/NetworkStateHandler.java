/*
 * Logs, on each call, whether the active network is connected and, if so, its type name.
 */
package net.fw;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ads.Logger;
import com.ads.LoggerFactory;

/**
 * Reads the network state after each connectivity change and logs it.
 */
public class NetworkStateHandler {
    private static final Logger logger = LoggerFactory.getLogger(NetworkStateHandler.class.getSimpleName());

    public static void onConnectivityChanged(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both log as
        // disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            logger.d("connected: " + info.getTypeName());
        } else {
            logger.d("disconnected");
        }
    }
}
