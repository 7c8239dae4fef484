/*
 * Runs a first-launch consent screen in which a checkbox decides whether the guide's settings are
 * switched on or off. Tapping the guide text records the choice in the shared stores, marks first
 * run done and moves to MainActivity. onResume checks the first-run flag in ChargeModeManager, so
 * once the flag is set, any later resume of this screen forwards straight to InitActivity. A
 * separate link opens TermsActivity on top of this screen.
 */
package com.fast.charge.pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fast.charger.super_.battery.MyApp;
import com.fast.charge.pro.R;
import com.ads.AdBaseActivity;
import com.ads.AnalyticsTracker;
import com.ads.ChargeModeManager;
import com.ads.ExtraSettings;
import com.ads.GuideEvents;
import com.ads.SettingsManager;

public class AuthorityActivity extends AdBaseActivity {
    private TextView guideText;
    private CheckBox agreeCheckBox;
    private TextView termsLink;

    /**
     * Logs one of two analytics events, depending on the checkbox state at the moment of the tap.
     */
    private void logGuideEvent() {
        if (this.agreeCheckBox.isChecked()) {
            MyApp.trackEvent("guide_page_show_all", null, null);
            return;
        }
        MyApp.trackEvent("guide_page_show_none", null, null);
    }

    /**
     * Turns off the transition animation and finishes this screen, so Back from the next screen
     * does not return here.
     */
    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    public void openInitActivity() {
        startActivity(new Intent(this, InitActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        this.guideText = (TextView) findViewById(R.id.guide_text);
        this.agreeCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);
        this.termsLink = (TextView) findViewById(R.id.terms_link);
        AnalyticsTracker.logEvent(GuideEvents.GUIDE_VIEWED);
        this.agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AuthorityActivity.this.agreeCheckBox.setChecked(isChecked);
            }
        });
        this.guideText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The first-run flag is written before navigating. If this screen is resumed
                // again, onResume then redirects to InitActivity instead of showing the guide.
                ChargeModeManager.getInstance().setFirstRunDone(true);
                AuthorityActivity.this.logGuideEvent();
                ChargeModeManager.getInstance().setAgreed(true);
                // A checked box turns settings 3 and 4 on and leaves 1 and 2 as they were. An
                // unchecked box turns all four off.
                if (AuthorityActivity.this.agreeCheckBox.isChecked()) {
                    SettingsManager.getInstance().setToggle3On(true);
                    ExtraSettings.getInstance().setToggle4On(true);
                    AnalyticsTracker.logEvent(GuideEvents.ALL_ACCEPTED);
                } else {
                    SettingsManager.getInstance().setToggle1On(false);
                    SettingsManager.getInstance().setToggle2On(false);
                    SettingsManager.getInstance().setToggle3On(false);
                    ExtraSettings.getInstance().setToggle4On(false);
                    AnalyticsTracker.logEvent(GuideEvents.NONE_ACCEPTED);
                }
                AuthorityActivity.this.openMainActivity();
            }
        });
        this.termsLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent termsIntent = new Intent(AuthorityActivity.this, TermsActivity.class);
                // This screen is not finished here, so coming back from the terms triggers
                // onResume again while the first-run flag is still unset.
                AuthorityActivity.this.startActivity(termsIntent);
            }
        });
    }

    /**
     * Runs after onCreate on each start and whenever the screen returns to the foreground. While
     * the flag is unset, it only logs a show event.
     */
    protected void onResume() {
        super.onResume();
        if (ChargeModeManager.getInstance().isFirstRunDone()) {
            openInitActivity();
        } else {
            MyApp.trackEvent("guide_page_show", null, null);
        }
    }
}
