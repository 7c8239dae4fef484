/*
 * Keeps every lock setting, state flag and timestamp in PrefsUtil under a Constants key, with no
 * state of its own beyond the singleton. Some setters write two keys. Turning the lock off, the
 * screen off or the lock view invisible also stamps a time, and setting the show type stamps the
 * type time. Defaults differ by getter and decide behaviour before anything is stored: the nine
 * feature flags default to on, the state flags to off, and the time getters to either the current
 * time or -1.
 */
package com.ads;

/**
 * 锁屏配置存取工具类
 */
public class LockPrefs {
    /**
     * Created lazily without synchronization.
     */
    private static LockPrefs instance = null;

    private LockPrefs() {}

    public static LockPrefs getInstance() {
        if (instance == null) {
            instance = new LockPrefs();
        }
        return instance;
    }

    /* ---------- 配置相关 ---------- */
    public void setIsUsingLock(boolean isOpen) {
        LogUtil.d(" setIsUsingLock isopen=" + isOpen);
        // Turning the lock off stamps KEY_LAST_SHOW_TIME before the flag is written; turning it on
        // writes no time.
        if (!isOpen) {
            saveLastShowTime();
        }
        PrefsUtil.put(Constants.KEY_IS_USING_LOCK, isOpen);
    }

    public boolean getIsUsingLock() {
        // Off until set; isLockSwitchOn reads the same key without logging.
        boolean isOpen = PrefsUtil.get(Constants.KEY_IS_USING_LOCK, false);
        LogUtil.d(" getIsUsingLock isopen=" + isOpen);
        return isOpen;
    }

    public void setNotifyEnabled(boolean enabled) {
        PrefsUtil.put(Constants.KEY_NOTIFY_ENABLED, enabled);
    }

    public boolean isNotifyEnabled() {
        // The nine feature flags all default to true, so a device that has never applied config
        // has every feature on.
        return PrefsUtil.get(Constants.KEY_NOTIFY_ENABLED, true);
    }

    public void setBatteryTipEnabled(boolean enabled) {
        PrefsUtil.put(Constants.KEY_BATTERY_TIP_ENABLED, enabled);
    }

    public boolean isBatteryTipEnabled() {
        return PrefsUtil.get(Constants.KEY_BATTERY_TIP_ENABLED, true);
    }

    public void setTimeTipEnabled(boolean enabled) {
        PrefsUtil.put(Constants.KEY_TIME_TIP_ENABLED, enabled);
    }

    public boolean isTimeTipEnabled() {
        return PrefsUtil.get(Constants.KEY_TIME_TIP_ENABLED, true);
    }

    public void setVibrateEnabled(boolean enabled) {
        PrefsUtil.put(Constants.KEY_VIBRATE_ENABLED, enabled);
    }

    public boolean isVibrateEnabled() {
        return PrefsUtil.get(Constants.KEY_VIBRATE_ENABLED, true);
    }

    public void setWeatherEnabled(boolean enabled) {
        PrefsUtil.put(Constants.KEY_WEATHER_ENABLED, enabled);
    }

    public boolean isWeatherEnabled() {
        return PrefsUtil.get(Constants.KEY_WEATHER_ENABLED, true);
    }

    public void setCleanEnabled(boolean enabled) {
        PrefsUtil.put(Constants.KEY_CLEAN_ENABLED, enabled);
    }

    public boolean isCleanEnabled() {
        return PrefsUtil.get(Constants.KEY_CLEAN_ENABLED, true);
    }

    public void setShakeEnabled(boolean enabled) {
        PrefsUtil.put(Constants.KEY_SHAKE_ENABLED, enabled);
    }

    public boolean isShakeEnabled() {
        return PrefsUtil.get(Constants.KEY_SHAKE_ENABLED, true);
    }

    public void setMusicEnabled(boolean enabled) {
        PrefsUtil.put(Constants.KEY_MUSIC_ENABLED, enabled);
    }

    public boolean isMusicEnabled() {
        return PrefsUtil.get(Constants.KEY_MUSIC_ENABLED, true);
    }

    public void setWifiEnabled(boolean enabled) {
        PrefsUtil.put(Constants.KEY_WIFI_ENABLED, enabled);
    }

    public boolean isWifiEnabled() {
        return PrefsUtil.get(Constants.KEY_WIFI_ENABLED, true);
    }

    public boolean isVip() {
        // This class has no setter for it; with nothing stored, it reads false.
        return PrefsUtil.get(Constants.KEY_IS_VIP, false);
    }

    public void clearFirstLaunch() {
        PrefsUtil.put(Constants.KEY_FIRST_LAUNCH, false);
    }

    public boolean isFirstLaunch() {
        // True until clearFirstLaunch runs; LockConfigManager clears it the first time it applies
        // a config.
        return PrefsUtil.get(Constants.KEY_FIRST_LAUNCH, true);
    }

    public void setOffLockShowType(int type) {
        LogUtil.d("setOffLockShowType  type=" + type);
        PrefsUtil.put(Constants.KEY_LOCK_SHOW_TYPE, type);
        // The stamp restarts LockTypeScheduler's day count, and the first one replaces the -1
        // default that means no type has been set.
        saveOffLockTime();
    }

     public void setLockShowTypeIndex(int index) {
        LogUtil.d("setLockShowTypeIndex index=" + index);
        PrefsUtil.put(Constants.KEY_LOCK_SHOW_TYPE_INDEX, index);
    }

    public int getLockShowTypeIndex() {
        // Position in the config's lock-types string; the default 0 is the first character.
        int index = PrefsUtil.get(Constants.KEY_LOCK_SHOW_TYPE_INDEX, 0);
        LogUtil.d("getLockShowTypeIndex index=" + index);
        return index;
    }

    public int getOffLockShowType() {
        // The default type 2 is also the value LockTypeScheduler falls back to when a character
        // can't be parsed.
        int type = PrefsUtil.get(Constants.KEY_LOCK_SHOW_TYPE, 2);
        LogUtil.d("getOffLockShowType  type=" + type);
        return type;
    }

    public void saveOffLockTime(){
        PrefsUtil.put(Constants.KEY_LOCK_SHOW_TYPE_TIME, System.currentTimeMillis());
    }

    public long getOffLockTime(){
        // -1 means no type time has been stored; LockTypeScheduler checks for exactly this value.
        return PrefsUtil.get(Constants.KEY_LOCK_SHOW_TYPE_TIME, -1L);
    }

    public void saveFirstDate(){
        PrefsUtil.put(Constants.KEY_FIRST_DATE, DeviceUtil.getDateString());
    }

    public String getFirstDate(){
        // Holds DeviceUtil's date string, or an empty string until saveFirstDate has run.
        return PrefsUtil.get(Constants.KEY_FIRST_DATE, "");
    }

    public void saveSecondDate(){
        PrefsUtil.put(Constants.KEY_SECOND_DATE, DeviceUtil.getDateString());
    }

    public String getSecondDate(){
        return PrefsUtil.get(Constants.KEY_SECOND_DATE, "");
    }

    public boolean isLockSwitchOn() {
        // Same key as getIsUsingLock; AdLoader checks it before each ad request.
        return PrefsUtil.get(Constants.KEY_IS_USING_LOCK, false);
    }

    public void saveLastAdTime(){
        PrefsUtil.put(Constants.KEY_LAST_AD_TIME,System.currentTimeMillis());
    }

    public long getLastAdTime(){
        // With nothing stored, this reports a time 30 seconds ago: at now = 100000 ms it returns
        // 70000.
        return PrefsUtil.get(Constants.KEY_LAST_AD_TIME,System.currentTimeMillis() - 30000L);
    }


    /* ---------- 锁屏状态相关 ---------- */

    public void setScreenOn(boolean isScreenOn) {
        if (!isScreenOn) {
            // The screen-off time is stamped only on the off transition, before the flag is
            // written.
            saveScreenOffTime();
        }
        PrefsUtil.put(Constants.KEY_IS_SCREEN_ON, isScreenOn);
    }

    public boolean isScreenOn() {
        return PrefsUtil.get(Constants.KEY_IS_SCREEN_ON, false);
    }

    public void setLockVisible(boolean isVisible) {
        if (!isVisible) {
            // Hiding stamps the dismiss time; showing writes only the flag.
            saveLastDismissTime();
        }
        PrefsUtil.put(Constants.KEY_IS_LOCK_VISIBLE, isVisible);
    }

    public boolean isLockVisible() {
        return PrefsUtil.get(Constants.KEY_IS_LOCK_VISIBLE, false);
    }

    public void setLockOpened(boolean isOpened) {
        PrefsUtil.put(Constants.KEY_IS_LOCK_OPENED, isOpened);
    }

    public boolean isLockOpened() {
        return PrefsUtil.get(Constants.KEY_IS_LOCK_OPENED, false);
    }


    /* ---------- 时间记录相关 ---------- */
    public void saveLastLaunchTime() {
        PrefsUtil.put(Constants.KEY_LAST_LAUNCH_TIME, System.currentTimeMillis());
    }

    public void saveLastShowTime() {
        PrefsUtil.put(Constants.KEY_LAST_SHOW_TIME, System.currentTimeMillis());
    }

    public void saveLastDismissTime() {
        PrefsUtil.put(Constants.KEY_LAST_DISMISS_TIME, System.currentTimeMillis());
    }

    public void saveScreenOffTime() {
        PrefsUtil.put(Constants.KEY_SCREEN_OFF_TIME, System.currentTimeMillis());
    }

    public void saveLastUnlockTime() {
        PrefsUtil.put(Constants.KEY_LAST_UNLOCK_TIME, System.currentTimeMillis());
    }

    public void saveLastCheckTime() {
        PrefsUtil.put(Constants.KEY_LAST_CHECK_TIME, System.currentTimeMillis());
    }

    public void saveLastRequestTime() {
        PrefsUtil.put(Constants.KEY_LAST_REQUEST_TIME, System.currentTimeMillis());
    }

    public void saveLastRefreshTime() {
        PrefsUtil.put(Constants.KEY_LAST_REFRESH_TIME, System.currentTimeMillis());
    }

    public void saveLastRecordTime() {
        PrefsUtil.put(Constants.KEY_LAST_RECORD_TIME, System.currentTimeMillis());
    }

    // Getters
    public long getLastShowTime() {
        // These three default to the current time, so with nothing stored, the time elapsed since
        // show, dismiss or screen-off comes out near zero.
        return PrefsUtil.get(Constants.KEY_LAST_SHOW_TIME, System.currentTimeMillis());
    }

    public long getLastDismissTime() {
        return PrefsUtil.get(Constants.KEY_LAST_DISMISS_TIME, System.currentTimeMillis());
    }

    public long getScreenOffTime() {
        return PrefsUtil.get(Constants.KEY_SCREEN_OFF_TIME, System.currentTimeMillis());
    }

    public long getLastUnlockTime() {
        // The remaining time getters return -1 when nothing is stored, which is earlier than any
        // real stamp.
        return PrefsUtil.get(Constants.KEY_LAST_UNLOCK_TIME, -1L);
    }

    public long getLastCheckTime() {
        return PrefsUtil.get(Constants.KEY_LAST_CHECK_TIME, -1L);
    }

    public long getLastRequestTime() {
        return PrefsUtil.get(Constants.KEY_LAST_REQUEST_TIME, -1L);
    }

    public long getLastRefreshTime() {
        return PrefsUtil.get(Constants.KEY_LAST_REFRESH_TIME, -1L);
    }

    public long getLastRecordTime() {
        return PrefsUtil.get(Constants.KEY_LAST_RECORD_TIME, -1L);
    }


    // 当前锁屏下标

    public int getLockIndex() {
        // Index and count default to 0 and are stored separately; nothing here keeps the index
        // below the count.
        return PrefsUtil.get(Constants.KEY_LOCK_INDEX, 0);
    }

    public int getLockCount() {
        return PrefsUtil.get(Constants.KEY_LOCK_COUNT, 0);
    }

    public void setLockIndex(int index) {
        PrefsUtil.put(Constants.KEY_LOCK_INDEX, index);
    }

    public void setLockCount(int count) {
        PrefsUtil.put(Constants.KEY_LOCK_COUNT, count);
    }

    public void saveLastSyncCode() {
        // Stores DeviceUtil's date string under this key.
        PrefsUtil.put(Constants.KEY_LAST_SYNC_CODE,DeviceUtil.getDateString());
    }

    public String getLastSyncCode(){
        // Returns the text "-1" when nothing is stored.
        return PrefsUtil.get(Constants.KEY_LAST_SYNC_CODE,"-1");
    }

    public void saveLastCode() {
        PrefsUtil.put(Constants.KEY_LAST_CODE,DeviceUtil.getDateString());
    }

    /**
     * Same pattern under its own key: a date string, or "-1" when unset.
     */
    public String getLastCode(){return PrefsUtil.get(Constants.KEY_LAST_CODE,"-1");}

}
