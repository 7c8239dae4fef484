package com.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Rating (store page with a web fallback, rate dialog), system settings screens, and the state
 * of the options the optimization screen lists (advanced-setting toggles 1 to 3).
 */
public class RateUtil {
    private static void open(Intent intent) {
        AppContextHolder.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens this app's store page; without a store app, its web page. */
    public static void rateApp() {
        String id = AppContextHolder.getContext().getPackageName();
        try {
            open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /** Asks the user to rate, over the screen in front; rate opens the store. */
    public static void openRateDialog() {
        Activity activity = BaseActivity.resumed;
        if (activity == null) {
            rateApp();
            return;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.rate_dialog_title).setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp();
                    }
                })
                .setNegativeButton(R.string.rate_dialog_later, null).show();
    }

    public static void openSyncSettings() {
        open(new Intent(Settings.ACTION_SYNC_SETTINGS));
    }

    public static void openExtraSettings() {
        open(new Intent(Settings.ACTION_SETTINGS));
    }

    /** First option (CPU), advanced-setting toggle 1. */
    public static boolean isCpuOptionEnabled() {
        return SettingsManager.getInstance().isToggle1On();
    }

    /** Second option (battery drain), toggle 2. */
    public static boolean isBatteryDrainOptionEnabled(Context context) {
        return SettingsManager.getInstance().isToggle2On();
    }

    /** Third option (ad blocker), toggle 3. */
    public static boolean isAdBlockerOptionEnabled(Context context) {
        return SettingsManager.getInstance().isToggle3On();
    }
}
