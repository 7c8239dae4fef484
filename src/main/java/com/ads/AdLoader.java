/*
 * Requests lock-screen ads for four slots (top, bottom, middle and float) through the shared
 * AdEvents instance, each 250 high. Every slot needs both the lock switch from LockPrefs and
 * AdDelayChecker to allow it. The top, bottom and middle slots also need their own flag from
 * LockSdk. Each request passes a null final argument to loadAd, and none of the methods returns a
 * result.
 */
package com.ads;

public class AdLoader {


    public static void showTopAd(){

        if (LockSdk.getInstance().isTopAdEnabled()
                && LockPrefs.getInstance().isLockSwitchOn()
                && AdDelayChecker.isAdEnabled()) {
            // Width takes one of two values: a screen 300 dp wide gets 320, and one 360 dp wide
            // gets 324.
            int adWidth = DeviceUtil.getScreenWidthDp() < 324 ? 320 : 324;
            AdEvents.getInstance(LockSdk.getContext()).loadAd(
                    LockSdk.getContext(), new AdEvents.AdRequest.Builder(
                    LockSdk.getContext(), Constants.AD_ID_TOP)
                    .setSize(adWidth, 250)
                    .build(), null);
        }
    }


    public static void showBottomAd(){

        if (LockSdk.getInstance().isBottomAdEnabled()
                && LockPrefs.getInstance().isLockSwitchOn()
                && AdDelayChecker.isAdEnabled()) {
            // Unlike the top and middle slots, the bottom slot asks for the full screen width in
            // dp.
            AdEvents.getInstance(LockSdk.getContext()).loadAd(
                    LockSdk.getContext(), new AdEvents.AdRequest.Builder(
                    LockSdk.getContext(), Constants.AD_ID_BOTTOM)
                    .setSize(DeviceUtil.getScreenWidthDp(), 250)
                    .build(), null);
        }
    }


    public static void showMiddleAd(){

        if (LockSdk.getInstance().isMiddleAdEnabled()
                && LockPrefs.getInstance().isLockSwitchOn()
                && AdDelayChecker.isAdEnabled()) {
            int adWidth = DeviceUtil.getScreenWidthDp() < 324 ? 320 : 324;
            AdEvents.getInstance(LockSdk.getContext()).loadAd(
                    LockSdk.getContext(), new AdEvents.AdRequest.Builder(
                    LockSdk.getContext(), Constants.AD_ID_MIDDLE)
                    .setSize(adWidth, 250)
                    .build(), null);
        }
    }


    public static void showFloatAd(){
        // The float slot has no per-slot flag, so only the ad delay and the lock switch gate it.
        if (AdDelayChecker.isAdEnabled()
                && LockPrefs.getInstance().isLockSwitchOn()
                ) {
            // Leaves 30 dp of margin, so a 360 dp screen requests 330 by 250.
            int adWidth = DeviceUtil.getScreenWidthDp() - 30;
            AdEvents.getInstance(LockSdk.getContext()).loadAd(
                    LockSdk.getContext(), new AdEvents.AdRequest.Builder(
                    LockSdk.getContext(), Constants.AD_ID_FLOAT)
                    .setSize(adWidth, 250)
                    .build(), null);
        }
    }

}
