/*
 * Shows the lock view as a full-screen, portrait system overlay above the keyguard and tracks the
 * one view it attached. showLockScreen checks its gates, runs LockInitializer and records a
 * creation event. It then builds the window params once and swaps any earlier view for a fresh one
 * from LockViewManager. hideLockScreen detaches the current view and swallows any failure.
 */
package com.ads;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class LockScreenWindow {
    // 单例模式

    private View lockView;
    private static LockScreenWindow instance = null;
    /**
     * Read once when the class is initialised, so LockSdk must have its context before the first
     * getInstance.
     */
    private static final Context appContext = LockSdk.getContext();
    private LockScreenWindow() {}
    public static LockScreenWindow getInstance() {
        if (instance == null) {
            instance = new LockScreenWindow();
        }
        return instance;
    }
    /**
     * Both are created on the first showLockScreen that passes its gates, then reused.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private void initWindowParams() {
        if (windowManager == null) {
            windowManager = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // TYPE_APPLICATION_OVERLAY from Android 8 on, TYPE_SYSTEM_ERROR before; the flags let
            // the window show over the keyguard.
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }


    /**
     * The gates run in order: lock enabled, not VIP, lock in use, ads allowed. Any that fails
     * returns before init, stats or window work. A view still shown from an earlier call is
     * removed first. Every Throwable is logged and swallowed.
     */
    public void showLockScreen(){
        try {
            //判断是否开锁屏了
            if (!DeviceUtil.isLockEnabled()) {

                LogUtil.d(" lock function 没有打开");
                return ;
            }

            //判断是否是VIP ,VIP 不弹出锁屏
            if (LockPrefs.getInstance().isVip()) {
                LogUtil.d("  是vip 不创建锁屏 ");
                return ;
            }
            //判断用户是否在使用锁屏
            if (!LockPrefs.getInstance().getIsUsingLock()) {
                LogUtil.d("  没有使用锁屏 ");
                return ;
            }
            //判断是否开启广告
            if (!AdDelayChecker.isAdEnabled()) {
                LogUtil.d(" 广告delay了  不显示锁屏");
                return ;
            }
            LockInitializer.init();
            LogUtil.d("  创建了锁屏==== ");

            //=========添加统计============
            LockSdk.getTracker().onEvent(Constants.EVENT_LOCK_CREATE, "", null);
            //============================
            initWindowParams();
            // hideLockScreen leaves lockView set, so this may try to remove a view that is already
            // detached; its catch absorbs that.
            hideLockScreen();
            lockView = LockViewManager.getInstance().createLockView(null);
            // If addView throws, lockView holds a view that never attached, and the outer catch
            // only logs it.
            windowManager.addView(lockView, layoutParams);
        } catch (Throwable e) {
            LogUtil.d("showLockScreen failed: " + e);
        }
    }

    public void hideLockScreen(){
        try {
            // Both fields stay null until a show passes its gates, so an earlier call does
            // nothing.
            if (windowManager != null && lockView != null) {
                // lockView is not cleared here, so it still names the last view after removal.
                windowManager.removeView(lockView);
            }
        }catch (Throwable e){

        }
    }






}
