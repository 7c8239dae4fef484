package com.ads;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

/**
 * Builds the lock view (time, battery, unlock button) and keeps its state: shown, in a call.
 */
public class LockViewManager {
    /** What the lock window's caller may hand in; the lock window hands in none. */
    public interface Listener {
    }

    private static LockViewManager instance;

    /** Set while the lock view is up (from createLockView to closeLock). */
    public boolean lockShown;
    private boolean inCall;
    private TextView timeView;
    private TextView batteryView;

    public static LockViewManager getInstance() {
        if (instance == null) {
            instance = new LockViewManager();
        }
        return instance;
    }

    /**
     * Inflates the lock view with the current time and the battery level of the sticky battery
     * broadcast; its button closes the lock.
     */
    public View createLockView(Listener listener) {
        View view = View.inflate(LockSdk.getContext(), R.layout.lock_view, null);
        timeView = view.findViewById(R.id.tvLockTime);
        batteryView = view.findViewById(R.id.tvLockBattery);
        view.findViewById(R.id.btnUnlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLock();
            }
        });
        updateTime();
        updateBattery(BatteryUtil.getBatteryLevel());
        lockShown = true;
        return view;
    }

    public boolean isLockShowing() {
        return lockShown;
    }

    public void updateTime() {
        if (timeView != null) {
            timeView.setText(DateFormat.getTimeFormat(LockSdk.getContext()).format(new Date()));
        }
    }

    public void updateBattery(int percent) {
        if (batteryView != null) {
            batteryView.setText(percent + "%");
        }
    }

    /** Takes the lock window down. */
    public void closeLock() {
        lockShown = false;
        LockScreenWindow.getInstance().hideLockScreen();
    }

    public boolean isInCall() {
        return inCall;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }
}
