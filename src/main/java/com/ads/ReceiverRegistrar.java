/*
 * Registers and unregisters the time and battery receivers on the LockSdk context, each in its own
 * try block, so one failure doesn't stop the other. Each registration creates a new receiver and
 * keeps it in a field. unregisterReceivers later hands that field back to the context.
 */
package com.ads;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ReceiverRegistrar {
    // 单例模式
    private static ReceiverRegistrar instance = null;
    /**
     * Captured when the class is initialised, so LockSdk must have its context before first use.
     */
    private static final Context context = LockSdk.getContext();
    private ReceiverRegistrar(){}
    public static ReceiverRegistrar getInstance() {
        if (instance == null) {
            instance = new ReceiverRegistrar();
        }
        return instance;
    }
    private TimeTickReceiver timeReceiver;
    private BatteryReceiver batteryReceiver;
    /**
     * 注册所有接收器
     */
    public void registerReceivers() {
        // 注册时间接收器
        try {
            LogUtil.d("  注册时间变化广播 ");
            // Overwrites the field; if registration runs twice, only the newest receiver of each
            // kind can be unregistered here.
            timeReceiver = new TimeTickReceiver();
            IntentFilter timeFilter = new IntentFilter();
            // TIME_TICK arrives once a minute; TIME_CHANGED covers changes to the clock.
            timeFilter.addAction(Intent.ACTION_TIME_TICK);
            timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
            timeFilter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(timeReceiver, timeFilter);

        } catch (Exception e) {
            LogUtil.d("  注册时间变化广播 失败了 " + e.getMessage());
        }
        // 注册电量变化接收器
        try {
            LogUtil.d("  注册电量变化广播 ");
            batteryReceiver = new BatteryReceiver();
            IntentFilter batteryFilter = new IntentFilter();
            // BATTERY_CHANGED is sticky, so the current level is delivered soon after
            // registration.
            batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(batteryReceiver, batteryFilter);
        } catch (Exception e) {
            LogUtil.d("  注册电量变化广播 失败了 " + e.getMessage());
        }

    }
    /**
     * 注销所有接收器
     */
    public void unregisterReceivers() {
        try {
            LogUtil.d("  取消时间广播 ");
            // Unregistering a receiver that isn't registered throws; the catch logs it, and the
            // battery receiver is still tried.
            context.unregisterReceiver(timeReceiver);
        } catch (Exception e) {

            LogUtil.d("  取消时间广播 失败了 " + e.getMessage());
        }
        try {
            LogUtil.d("  取消电量广播 ");
            context.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            LogUtil.d("  取消电量广播 失败了" + e.getMessage());
        }
    }
}
