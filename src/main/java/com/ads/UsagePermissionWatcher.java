/*
 * Keeps one process-wide watcher that registers itself with AppOpsManager for changes to this
 * app's usage-stats access. On each change it reads the current mode and passes it to the one
 * registered listener. Callers set the listener, call startWatching, and later call stopWatching
 * to unregister; removeListener only silences the callback.
 */
package com.ads;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Watches the app's usage access and tells the listener when it changes, with the new mode
 * (AppOpsManager.MODE_*).
 */
public class UsagePermissionWatcher implements AppOpsManager.OnOpChangedListener {
    private static UsagePermissionWatcher instance;
    private final Context context;
    private final AppOpsManager appOps;
    private Listener listener;

    public interface Listener {
        void onUsagePermissionChanged(int mode);
    }

    private UsagePermissionWatcher(Context context) {
        // The application context is kept so the singleton does not hold on to whichever activity
        // first asked for it.
        this.context = context.getApplicationContext();
        appOps = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
    }

    public static synchronized UsagePermissionWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new UsagePermissionWatcher(context);
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    public void startWatching() {
        appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getPackageName(), this);
    }

    public void stopWatching() {
        appOps.stopWatchingMode(this);
    }

    @Override
    public void onOpChanged(String op, String packageName) {
        // The listener is read once, so a removeListener running meanwhile cannot turn it null
        // between the check and the call.
        Listener current = listener;
        if (current != null && context.getPackageName().equals(packageName)) {
            current.onUsagePermissionChanged(appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), packageName));
        }
    }
}
