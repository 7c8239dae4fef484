package com.ads;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Readies the lock before each show.
 */
public class LockInitializer {
    private static boolean started;

    /**
     * The first call fetches the remote config and registers the time, battery and home-key
     * receivers (the system delivers these to registered receivers only); every call then brings
     * the lock type up to date.
     */
    public static void init() {
        if (!started) {
            started = true;
            LockConfigManager.getInstance().fetchConfig();
            ReceiverRegistrar.getInstance().registerReceivers();
            LockSdk.getContext().registerReceiver(new HomeKeyReceiver(),
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        LockTypeScheduler.updateLockType();
    }
}
