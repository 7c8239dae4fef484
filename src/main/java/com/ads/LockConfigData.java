package com.ads;

/**
 * The lock layer's remote config, read from JSON by field name. A flag the config leaves out reads
 * true; typeInterval defaults to one day.
 */
public class LockConfigData {
    private LockConfig lockConfig;
    private FeatureConfig featureConfig;
    private ExtraConfig extraConfig;

    public LockConfig getLockConfig() {
        return lockConfig;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public ExtraConfig getExtraConfig() {
        return extraConfig;
    }

    public static class LockConfig {
        private boolean notifyEnabled = true;
        private boolean batteryTipEnabled = true;
        private boolean timeTipEnabled = true;
        /** Lock types as digits, one a step, e.g. "123". */
        private String lockTypes;
        /** Days a type is shown before the next one. */
        private int typeInterval = 1;

        public boolean isNotifyEnabled() {
            return notifyEnabled;
        }

        public boolean isBatteryTipEnabled() {
            return batteryTipEnabled;
        }

        public boolean isTimeTipEnabled() {
            return timeTipEnabled;
        }

        public String getLockTypes() {
            return lockTypes;
        }

        public int getTypeInterval() {
            return typeInterval;
        }
    }

    public static class FeatureConfig {
        private boolean vibrateEnabled = true;
        private boolean weatherEnabled = true;
        private boolean cleanEnabled = true;

        public boolean isVibrateEnabled() {
            return vibrateEnabled;
        }

        public boolean isWeatherEnabled() {
            return weatherEnabled;
        }

        public boolean isCleanEnabled() {
            return cleanEnabled;
        }
    }

    public static class ExtraConfig {
        private boolean shakeEnabled = true;
        private boolean musicEnabled = true;
        private boolean wifiEnabled = true;

        public boolean isShakeEnabled() {
            return shakeEnabled;
        }

        public boolean isMusicEnabled() {
            return musicEnabled;
        }

        public boolean isWifiEnabled() {
            return wifiEnabled;
        }
    }
}
