/*
 * Fetches the remote lock configuration and applies it. fetchConfig builds a ConfigRequest backed
 * by the lock_clean_config_sp preferences, and when the request reports an update, its result goes
 * to applyConfig. applyConfig publishes the config in LockConfigHolder, stamps the launch time and
 * copies nine feature flags into LockPrefs. On the first launch only, it also sets the initial
 * lock show type from the first lock-types character. Request errors are forwarded to
 * EventReporter with the error code and parameters.
 */
package com.ads;

import android.content.Context;

import java.util.Map;

public class LockConfigManager {
    private static LockConfigManager instance = null;
    private LockConfigManager(){}
    /**
     * Static and created when the class loads; getInstance creates it again if it is ever null.
     */
    private static ConfigClient configClient = new ConfigClient();


    public static LockConfigManager getInstance() {
        if (instance == null) {
            instance = new LockConfigManager();
        }
        if (configClient == null) {
            configClient = new ConfigClient();
        }
        return instance;
    }

    public void applyConfig(LockConfigData config) {
        // A null config only logs, leaving the stored config and prefs as they were.
        if (config == null) {
            LogUtil.d(" dealWithConfig config=null");
        } else {
            try {
                // Published first, so LockTypeScheduler sees the new config even if a later step
                // throws.
                LockConfigHolder.config = config;
                //保存启动时间
                LockPrefs.getInstance().saveLastLaunchTime();

                //云控
                LockPrefs.getInstance().setNotifyEnabled(config.getLockConfig().isNotifyEnabled());
                LockPrefs.getInstance().setBatteryTipEnabled(config.getLockConfig().isBatteryTipEnabled());
                LockPrefs.getInstance().setTimeTipEnabled(config.getLockConfig().isTimeTipEnabled());

                // Each flag overwrites the stored value; a missing sub-config throws, and the
                // catch then skips every later write.
                LockPrefs.getInstance().setVibrateEnabled(
                        config.getFeatureConfig().isVibrateEnabled());
                LockPrefs.getInstance().setWeatherEnabled(
                        config.getFeatureConfig().isWeatherEnabled());
                LockPrefs.getInstance().setCleanEnabled(
                        config.getFeatureConfig().isCleanEnabled());

                LockPrefs.getInstance().setShakeEnabled(
                        config.getExtraConfig().isShakeEnabled());
                LockPrefs.getInstance().setMusicEnabled(
                        config.getExtraConfig().isMusicEnabled());
                LockPrefs.getInstance().setWifiEnabled(
                        config.getExtraConfig().isWifiEnabled());


                if (LockPrefs.getInstance().isFirstLaunch()) {
                    LockPrefs.getInstance().clearFirstLaunch();
                    // The first character becomes the type, so "312" gives 3. The stored index is
                    // not written and keeps its value, 0 by default, which is this first position.
                    int result = Integer.parseInt("" + config.getLockConfig().getLockTypes().charAt(0));
                    // This also stamps the type time, so LockTypeScheduler no longer sees -1 and
                    // starts counting days from now.
                    LockPrefs.getInstance().setOffLockShowType(result);
                    LogUtil.d(" 第一次 拉到配置后  改锁屏的类型=" + result);
                }
                LogUtil.d(" 获取配置成功了 ");

            } catch (Throwable e) {
                // Throwable is caught, so parse errors or missing sub-configs only log; writes
                // made before the failure stay in place.
                LogUtil.d("获取配置失败了   " + e.getMessage());
            }
        }
    }

    public void fetchConfig(){
        LogUtil.d(" 开始获取配置了 ");
        // Each call builds a new request tagged "lock", with results kept in the preferences
        // passed here.
        final ConfigRequest<LockConfigData> configRequest = new ConfigRequest.Builder<LockConfigData>(LockSdk.getContext(), LockConfigData.class,
                Constants.CONFIG_PRODUCT_ID, AppInfo.CHANNEL, Constants.CONFIG_KEY, 61, "1.1.61")
                .preferences(LockSdk.getContext().getSharedPreferences("lock_clean_config_sp",
                        Context.MODE_PRIVATE))
                .tag("lock")
                .setDebug(false)
                .errorListener(new ConfigRequest.ErrorListener() {
                    @Override
                    public void onError(String code, Map<String, Object> parameters) {
                        EventReporter.reportError(
                                code,
                                null,
                                null,
                                parameters
                        );
                    }
                })
                .build();
        // Registered before fetch starts; a null result is logged and leaves the current config
        // untouched.
        configRequest.setUpdateListener(new ConfigRequest.UpdateListener() {
            @Override
            public void onUpdate() {
                LogUtil.d(" 开始获取配置了  onUpdate  ");
                final LockConfigData config = configRequest.getResult();
                if (config != null) {
                   applyConfig(config);
                } else {
                    LogUtil.d(" 开始获取配置了  onUpdate   配置为null");
                }
            }
        });

        configRequest.fetch();
    }
}
