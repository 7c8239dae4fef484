package com.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored charge state: the picked charge mode and its boost level, the first-run and consent
 * flags, when the battery state was last read, when the popup ad was last shown and how often,
 * and the saved app id with its state. Everything lives in SharedPreferences.
 */
public class ChargeModeManager {
    private static final ChargeModeManager INSTANCE = new ChargeModeManager();

    public static ChargeModeManager getInstance() {
        return INSTANCE;
    }

    /** The app's settings file, fetched each time from the current application context. */
    static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("charge_settings", Context.MODE_PRIVATE);
    }

    /** The stored mode (2, 3, 5 or 0), or -1 while none has been picked. */
    public int getChargeMode() {
        return prefs().getInt("charge_mode", -1);
    }

    public void setChargeMode(int mode) {
        prefs().edit().putInt("charge_mode", mode).apply();
    }

    public void setBoostLevel(int level) {
        prefs().edit().putInt("boost_level", level).apply();
    }

    public boolean isFirstRunDone() {
        return prefs().getBoolean("first_run_done", false);
    }

    public void setFirstRunDone(boolean done) {
        prefs().edit().putBoolean("first_run_done", done).apply();
    }

    public void setAgreed(boolean agreed) {
        prefs().edit().putBoolean("agreed", agreed).apply();
    }

    /** Set by BatteryUtil each time it reads the battery state. */
    public long getLastUpdateTime() {
        return prefs().getLong("last_update_time", 0L);
    }

    void setLastUpdateTime(long time) {
        prefs().edit().putLong("last_update_time", time).apply();
    }

    public long getLastShowTime() {
        return prefs().getLong("popup_last_show", 0L);
    }

    public int getShowCount() {
        return prefs().getInt("popup_show_count", 0);
    }

    /** Records a popup show: now as the last show time, and one more show. */
    public void onPopupShown() {
        prefs().edit().putLong("popup_last_show", System.currentTimeMillis())
                .putInt("popup_show_count", getShowCount() + 1).apply();
    }

    public String getSavedAppId() {
        return prefs().getString("saved_app_id", "");
    }

    public void clearSavedAppId() {
        prefs().edit().remove("saved_app_id").apply();
    }

    public void setState(int state) {
        prefs().edit().putInt("state", state).apply();
    }
}
