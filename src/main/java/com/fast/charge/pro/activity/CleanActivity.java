package com.fast.charge.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ads.BatteryUtil;

import java.util.Random;

/**
 * Opens the optimization screen that fits the "isPlugged" extra, with the current level as
 * "percent" and the minutes the optimization wins (0 to 9) as "randomTime", then closes.
 */
public class CleanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isPlugged = getIntent().getBooleanExtra("isPlugged", false);
        Intent intent = new Intent(this, isPlugged ? OptimizationPluggedActivity.class : OptimizationUnPluggedActivity.class);
        intent.putExtra("percent", BatteryUtil.getBatteryLevel());
        intent.putExtra("randomTime", new Random().nextInt(10));
        startActivity(intent);
        finish();
    }
}
