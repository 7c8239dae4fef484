package com.ads;

/**
 * Rates behind the time estimates.
 */
public class ChargeConstants {
    /** Minutes to charge one percent. */
    public static final double chargeMinutesPerPercent = 1.8d;
    /** Minutes of use per percent: 14.4, so a full battery lasts 24 hours. */
    public static final double dischargeMinutesPerPercent = 14.4d;
}
