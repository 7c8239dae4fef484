/*
 * Shows a news screen with back and refresh buttons and logs how long each visit lasted. onResume
 * records the start time and clears isLogged. onPause logs the elapsed whole seconds under
 * EventNames.NEWS_DURATION when isLogged is false and trackingEnabled is true.
 */
package com.fast.charge.pro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fast.charge.pro.R;
import com.fast.charger.super_.battery.MyApp;
import com.ads.EventNames;
import com.ads.SimpleBaseActivity;

public class NewsActivity extends SimpleBaseActivity {
    private ImageView backButton;
    private RelativeLayout rootLayout;
    private ImageView refreshButton;
    private long startTime;
    private boolean isLogged;
    /**
     * Gate for the duration event; starts true.
     */
    private boolean trackingEnabled = true;

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void refresh() {

    }

    private void findViews() {
        backButton = findViewById(R.id.back_button);
        rootLayout = findViewById(R.id.root_layout);
        refreshButton = findViewById(R.id.refresh_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        isLogged = false;
        findViews();
        refresh();
        setListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isLogged && trackingEnabled) {
            // Integer division truncates, so a visit of 95400 ms logs 95.
            long duration = (System.currentTimeMillis() - startTime) / 1000;
            MyApp.logEvent(EventNames.NEWS_DURATION, "duration", duration);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLogged = false;
        // The start time is reset on each resume, so each pause measures only the latest visit.
        startTime = System.currentTimeMillis();
    }
}
