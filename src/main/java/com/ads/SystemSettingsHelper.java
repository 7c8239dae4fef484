/*
 * Reads and changes device settings such as volume, ringer mode, brightness, screen timeout,
 * rotation, Wi-Fi, Bluetooth and mobile data through static helpers, and publishes a timestamped
 * SettingsChange when the system, secure or global settings tables change. The cycle methods share
 * one scheme: findLevelIndex maps the current value to a slot in a caller-supplied ascending level
 * array, nextIndex advances and wraps that slot, and a setter writes the level found there. The
 * instance from getInstance registers a content observer on those settings URIs and then pushes an
 * initial change, so subscribers added through addListener get a value at once and another on each
 * later change. Calls that touch Settings, radios or reflection catch and log exceptions and
 * return false, 0 or a default instead of throwing; the AudioManager calls do not.
 */
package com.ads;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemSettingsHelper extends ObservableValue<SystemSettingsHelper.SettingsChange> {
    static final Logger LOG = LoggerFactory.getLogger(SystemSettingsHelper.class.getSimpleName());

    /**
     * Created lazily by getInstance; null until the first call.
     */
    private static SystemSettingsHelper instance = null;

    /**
     * Carries only the time of the change, not which setting changed, so listeners have to re-read
     * the settings they care about through the static getters.
     */
    public static class SettingsChange {
        public final long timestamp;

        public SettingsChange(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return "[timestamp:"+timestamp+"]";
        }
    }

    /**
     * Advances a slot by one and wraps to 0 at levelCount; negative input also becomes 0. With
     * levelCount 3: 0→1, 1→2, 2→0, and -1 (findLevelIndex on an empty array) → 0.
     */
    public static int nextIndex(int levelCount, int levelIndex) {
        levelIndex++;
        if (levelIndex<0){
            levelIndex = 0;
        }
        if (levelIndex>=levelCount){
            levelIndex = 0;
        }
        return levelIndex;
    }

    /**
     * Treats the ringer modes 0, 1 and 2 (silent, vibrate, normal) as slots, so each call steps
     * silent → vibrate → normal → silent.
     */
    public static void cycleRingerMode(Context context){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        audioManager.setRingerMode(nextIndex(3, audioManager.getRingerMode()));
    }

    public static int getRingerMode(Context context){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    public static int getVolumeLevelIndex(Context context, int[] levels){
        return findLevelIndex(levels, getVolume(context));
    }

    /**
     * A missing timeout reads as 0 and lands in slot 0; a failure also yields slot 0.
     */
    public static int getScreenOffTimeoutLevel(Context context, long[] levels){
        try {
            return findLevelIndex(levels, getScreenOffTimeout(context));
        } catch (Exception e) {
            LOG.error("getScreenOffTimeoutLevel: ", e);
        }
        return 0;
    }

    /**
     * Returns the first slot whose level is at least value, or the last slot when value exceeds
     * every level, so levels should be ascending. With {4, 8, 15}: value 8 → 1, value 10 → 2,
     * value 20 → 2. An empty array gives -1.
     */
    public static int findLevelIndex(int[] levels, int value){
        for (int i=0; i <levels.length; i++){
            if (value <= levels[i]){
                return i;
            }
        }
        return levels.length-1;
    }

    /**
     * Same search for long levels such as timeouts in milliseconds; {15000, 30000, 60000} with
     * 45000 gives 2.
     */
    public static int findLevelIndex(long[] levels, long value){
        for (int i=0; i <levels.length; i++){
            if (value <= levels[i]){
                return i;
            }
        }
        return levels.length-1;
    }

    /**
     * Double-checked creation: the unlocked read returns quickly once set, and the second check
     * inside the lock stops two threads from both creating and registering an instance.
     */
    public static SystemSettingsHelper getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            synchronized (SystemSettingsHelper.class) {
                if (instance != null) {
                    return instance;
                }

                // Observers are registered with the application context, so the long-lived
                // singleton keeps no reference to the caller's context, and before instance is
                // assigned, so the first caller already finds the initial SettingsChange stored.
                SystemSettingsHelper newInstance = new SystemSettingsHelper();
                newInstance.registerObservers(context.getApplicationContext());

                instance = newInstance;
                return instance;
            }
        }
    }

    /**
     * Flags 0 change the volume without showing the system volume panel or playing a sound; value
     * should lie between 0 and getMaxVolume.
     */
    public static void setMusicVolume(Context context, int value){
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value,
                0);
    }

    /**
     * Value is in milliseconds; writing System settings needs the write-settings permission, and a
     * refused write is logged rather than thrown.
     */
    public static void setScreenOffTimeout(Context context, long value) {
        try {
            Settings.System.putLong(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
        } catch (Exception e) {
            LOG.error("setScreenOffTimeout: ", e);
        }
    }

    /**
     * Returns true without a call when Wi-Fi is already in the requested state; otherwise returns
     * what WifiManager reports, and false on any exception.
     */
    public static boolean setWifiEnabled(Context context, boolean enabled) {
        boolean r = false;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()==enabled){
                r = true;
            } else {
                r = wifiManager.setWifiEnabled(enabled);
            }
        } catch (Exception e) {
            LOG.error("setWifiEnabled", e);
        }
        return r;
    }

    /**
     * Turns fractions of max into absolute levels, truncating toward zero: {0.25f, 0.5f, 1f} with
     * max 15 gives {3, 7, 15}. Paired with getMaxVolume it yields levels for cycleVolume.
     */
    public static int[] scaleLevels(float[] levels, int max){
        int[] newLevels = new int[levels.length];
        for(int i = 0;i<levels.length;i++){
            newLevels[i] = (int) (max * levels[i]);
        }
        return newLevels;
    }

    public static void setBrightnessMode(Context context, int value) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, value);
        } catch (Exception e) {
            LOG.error("setBrightnessMode: ", e);
        }
    }

    /**
     * Has no try block, so AudioManager errors or an empty levels array reach the caller. With {3,
     * 7, 15} and current volume 5: slot 1 → next slot 2 → volume 15.
     */
    public static void cycleVolume(Context context, int[] levels) {
        setMusicVolume(context, levels[nextIndex(levels.length, getVolumeLevelIndex(context, levels))]);
    }

    /**
     * With {15000, 30000, 60000} and a current timeout of 60000 the slot is 2, which wraps to 0
     * and writes 15000.
     */
    public static void cycleScreenOffTimeout(Context context, long[] levels) {
        try {
            setScreenOffTimeout(context, levels[nextIndex(levels.length, getScreenOffTimeoutLevel(context, levels))]);
        } catch (Exception e) {
            LOG.error("cycleScreenOffTimeout: ", e);
        }
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth; the exception that follows is
     * caught and reported as false. Already being in the requested state counts as success.
     */
    public static boolean setBluetoothEnabled(Context context, boolean enabled) {
        boolean r = false;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (enabled==bluetoothAdapter.isEnabled()){
                r = true;
            } else {
                if(enabled){
                    r = bluetoothAdapter.enable();
                } else {
                    r = bluetoothAdapter.disable();
                }
            }
        } catch (Exception e) {
            LOG.error("setBluetoothEnabled", e);
        }
        return r;
    }

    /**
     * Automatic mode reads as brightness 0 through getManualBrightness, so with a levels array
     * starting at 0 it maps to slot 0, the value applyBrightness treats as automatic.
     */
    public static int getAutoBrightnessLevel(Context context, int[] levels){
        try {
            return findLevelIndex(levels, getManualBrightness(context));
        } catch (Exception e) {
            LOG.error("getAutoBrightnessLevel: ", e);
        }
        return 0;
    }

    /**
     * Two separate try blocks, so a failed reflective backlight call still lets the
     * SCREEN_BRIGHTNESS setting be written.
     */
    public static void setBrightness(Context context, int value) {
        try {
            setLightness(context, value);
        } catch (Exception e) {
            LOG.error( "setBrightness: ", e);
        }
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (Exception e) {
            LOG.error( "setBrightness: ", e);
        }
    }

    /**
     * The key is read from Settings.System before API 17 and from Settings.Global from API 17 on;
     * a missing key reads as 0, that is off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        boolean r = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                r = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0)!=0;
            } else {
                r = Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0)!=0;
            }
        } catch (Exception e) {
            LOG.error("isAirplaneModeOn", e);
        }
        return r;
    }

    /**
     * Up to API 19 it pulls the private mService field out of ConnectivityManager and invokes
     * setMobileDataEnabled on that service object; later versions call TelephonyManager's
     * setDataEnabled reflectively. True means only that the invocation returned without throwing,
     * not that the data state changed; any reflection or permission failure is logged and gives
     * false.
     */
    public static boolean setMobileDataEnabled(Context context, boolean enabled) {
        boolean r = false;
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Field serviceField = ConnectivityManager.class.getDeclaredField("mService");
                serviceField.setAccessible(true);
                Object connectivityServiceObject = serviceField.get(connectivityManager);
                Class connectivityServiceClass = Class.forName(connectivityServiceObject.getClass().getName());
                Method setMobileDataEnabled = connectivityServiceClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                setMobileDataEnabled.setAccessible(true);
                setMobileDataEnabled.invoke(connectivityServiceObject, enabled);
                r = true;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Method setDataEnabled = TelephonyManager.class.getDeclaredMethod("setDataEnabled",boolean.class);
                setDataEnabled.setAccessible(true);
                setDataEnabled.invoke(telephonyManager,enabled);
                r = true;
            }
        } catch (Exception e) {
            LOG.error("setMobileDataEnabled", e);
        }
        return r;
    }

    /**
     * Value 0 selects automatic mode and writes no brightness; any other value selects manual mode
     * and writes it. The mode is written only when it differs from the current one. Example: 0
     * while manual switches to automatic; 128 while automatic switches to manual, then sets 128.
     */
    public static void applyBrightness(Context context, int value) {
        int brightnessMode = getBrightnessMode(context);
        int newBrightnessMode = value==0?
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        if (newBrightnessMode!=brightnessMode){
            setBrightnessMode(context, newBrightnessMode);
        }
        if (newBrightnessMode!=Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
            setBrightness(context, value);
        }
    }

    /**
     * With {0, 64, 255}: automatic → slot 0 → 64 in manual mode; manual 255 → slot 2 → wraps to 0
     * → automatic.
     */
    public static void cycleAutoBrightnessLevel(Context context, int[] levels) {
        try {
            applyBrightness(context, levels[nextIndex(levels.length, getAutoBrightnessLevel(context, levels))]);
        } catch (Exception e) {
            LOG.error("cycleAutoBrightnessLevel: ", e);
        }
    }

    /**
     * Asks WifiManager for the live state, unlike isWifiSettingOn, which reads the stored WIFI_ON
     * setting.
     */
    public static boolean isWifiEnabled(Context context) {
        boolean r = false;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            r = wifiManager.isWifiEnabled();
        } catch (Exception e) {
            LOG.error("isWifiEnabled", e);
        }
        return r;
    }

    /**
     * Value 1 turns accelerometer rotation on and 0 turns it off.
     */
    public static void setAutoRotation(Context context, int value) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, value);
        } catch (Exception e) {
            LOG.error("setAutoRotation: ", e);
        }
    }

    /**
     * The getLong default of 0 covers an absent key; 0 is also returned on error.
     */
    public static long getScreenOffTimeout(Context context) {
        long timeout = 0;
        try {
            timeout = Settings.System.getLong(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
        } catch (Exception e) {
            LOG.error("getScreenOffTimeout: ", e);
        }
        return timeout;
    }

    /**
     * Falls back to automatic when the setting is missing or unreadable, since getInt without a
     * default throws SettingNotFoundException.
     */
    public static int getBrightnessMode(Context context) {
        int brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        try {
            brightnessMode = Settings.System
                    .getInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            LOG.error("getBrightnessMode: ", e);
        }
        return brightnessMode;
    }

    /**
     * Returns 0 when unreadable, the same number getManualBrightness uses for automatic mode.
     */
    public static int getBrightness(Context context) {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            LOG.error("getBrightness: ", e);
        }
        return brightness;
    }

    /**
     * Collapses automatic mode to 0 so one int covers both mode and level, matching
     * applyBrightness's use of 0 for automatic.
     */
    public static int getManualBrightness(Context context){
        return getBrightnessMode(context)== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC?0:getBrightness(context);

    }

    public static int getVolume(Context context){
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume(Context context) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns 0, rotation locked, when the setting is missing or unreadable.
     */
    public static int getAutoRotation(Context context) {
        int rotationStatus = 0;
        try {
            rotationStatus = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Exception e) {
            LOG.error( "getAutoRotation: ", e);
        }
        return rotationStatus;
    }

    // Sets the backlight directly through the power manager's hidden service via reflection.
    private static void setLightness(Context context, int brightness) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // The field value is the service object, whose runtime class must declare
            // setBacklightBrightness(int); otherwise the lookup exception is logged and the
            // backlight is left unchanged.
            Field serviceField = Class.forName(powerManager.getClass().getName())
                    .getDeclaredField("mService");
            serviceField.setAccessible(true);
            Object powerService = serviceField.get(powerManager);
            Class powerServiceClass = Class.forName(powerService.getClass().getName());
            Method setBacklightBrightness = powerServiceClass.getDeclaredMethod("setBacklightBrightness", new Class[]{int.class});
            setBacklightBrightness.setAccessible(true);
            setBacklightBrightness.invoke(powerService, brightness);
        } catch (Exception e) {
            LOG.error( "setLightness: ", e);
        }
    }

    /**
     * Reads the stored WIFI_ON setting with the same API 17 split as isAirplaneModeOn, rather than
     * asking WifiManager as isWifiEnabled does.
     */
    public static boolean isWifiSettingOn(Context context) {
        boolean r = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                r = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.WIFI_ON, 0)!=0;
            } else {
                r = Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.WIFI_ON, 0)!=0;
            }
        } catch (Exception e) {
            LOG.error("isWifiSettingOn", e);
        }
        return r;
    }

    /**
     * Same pattern for BLUETOOTH_ON; reads the stored setting rather than querying
     * BluetoothAdapter.
     */
    public static boolean isBluetoothOn(Context context) {
        boolean r = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                r = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.BLUETOOTH_ON, 0)!=0;
            } else {
                r = Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.BLUETOOTH_ON, 0)!=0;
            }
        } catch (Exception e) {
            LOG.error("isBluetoothOn", e);
        }
        return r;
    }

    /**
     * Uses the raw key "mobile_data" with the same System/Global split; a missing key reads as
     * off.
     */
    public static boolean isMobileDataOn(Context context) {
        boolean r = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                r = Settings.System.getInt(context.getContentResolver(),
                        "mobile_data", 0)!=0;
            } else {
                r = Settings.Global.getInt(context.getContentResolver(),
                        "mobile_data", 0)!=0;
            }
        } catch (Exception e) {
            LOG.error("isMobileDataOn", e);
        }
        return r;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because context may be a non-activity such as the
     * application context. Returns false when no activity handles the intent or the start fails.
     */
    public static boolean openMobileDataSettings(Context context) {
        boolean r = false;
        try {
            Intent mobileDataSettingsIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            mobileDataSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mobileDataSettingsIntent);
            r = true;
        } catch (Exception e) {
            LOG.error("openMobileDataSettings", e);
        }
        return r;
    }

    /**
     * As an instance field it exists before getInstance calls registerObservers. Its handler is on
     * the main looper, so onChange and every listener call run on the main thread.
     */
    final ContentObserver settingsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change, whatever setting it touched, publishes a new SettingsChange; since
            // setValue does not compare values, each listener is called each time.
            setValue(new SettingsChange(System.currentTimeMillis()));
            if(LOG.isDebugEnabled()) LOG.debug("onChange selfChange:"+selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Overload used from API 16 on; it publishes the same way, and the URI is only logged.
            setValue(new SettingsChange(System.currentTimeMillis()));
            if(LOG.isDebugEnabled()) LOG.debug( "onChange selfChange:"+selfChange+" uri:"+uri);
        }
    };

    /**
     * notifyForDescendants is true, so a change to any single setting under these table URIs fires
     * the observer; Settings.Global exists only from API 17. Failures here are printed rather than
     * logged.
     */
    public void registerObservers(Context context) {
        try {
            context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
            context.getContentResolver().registerContentObserver(Settings.Secure.CONTENT_URI, true, settingsObserver);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                context.getContentResolver().registerContentObserver(Settings.Global.CONTENT_URI, true, settingsObserver);
            }
            SettingsChange settingsInfo = new SettingsChange(System.currentTimeMillis());
            // Gives the instance a non-null value, so addListener replays it to each new listener
            // at once.
            setValue(settingsInfo);
            if(LOG.isDebugEnabled()) LOG.debug( "start settingsInfo:"+(settingsInfo!=null?settingsInfo.toString():null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
