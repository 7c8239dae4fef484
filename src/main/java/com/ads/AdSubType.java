package com.ads;

/** Sub types a placement's "subType" names; AppnextVideoAd plays FULL_SCREEN or REWARDED. */
public enum AdSubType {
    FULL_SCREEN("full_screen", 1),
    REWARDED("rewarded", 2);

    private final String key;
    private final int value;

    AdSubType(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The sub type named key, or null. */
    static AdSubType of(String key) {
        for (AdSubType t : values()) {
            if (t.key.equalsIgnoreCase(key)) {
                return t;
            }
        }
        return null;
    }
}
