/*
 * Listens for connectivity-change broadcasts and hands the context to NetworkStateHandler; other
 * actions and null intents are only logged.
 */
package app.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ads.Logger;
import com.ads.LoggerFactory;

import net.fw.NetworkStateHandler;

public class ConnectivityReceiver extends BroadcastReceiver {

    private static final Logger logger = LoggerFactory.getLogger(ConnectivityReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.d("onReceive intent:" + intent);
        // A null intent yields a null action, so equals returns false rather than throwing.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent == null ? null : intent.getAction())) {
            NetworkStateHandler.onConnectivityChanged(context);
        }
    }
}
