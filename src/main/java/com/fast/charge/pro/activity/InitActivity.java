package com.fast.charge.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Start screen once consent is stored: it opens the home screen and closes.
 */
public class InitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
