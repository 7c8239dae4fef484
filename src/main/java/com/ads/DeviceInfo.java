package com.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** Device facts sent with ad requests, and receiver registration for the ad layer. */
public class DeviceInfo {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** AdConstants.DEVICE_ID_SET when the device has an id, else "unset". */
    public static String getDeviceIdState(Context context) {
        return TextUtil.isEmpty(getDeviceId(context)) ? "unset" : AdConstants.DEVICE_ID_SET;
    }

    /** The advertising id comes from Play services, which this build does not have: none is sent. */
    public static String getAdvertisingId(Context context) {
        return null;
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getNetworkOperator() : null;
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent");
    }

    /** Registers for the app's own broadcasts (not exported). */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** Does nothing for a receiver that is not registered. */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
        }
    }
}
