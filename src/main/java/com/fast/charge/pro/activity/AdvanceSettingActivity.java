/*
 * Shows a settings screen of five on/off switches whose images mirror flags kept in three shared
 * stores: SettingsManager for switches 1 to 3, ExtraSettings for switch 4 and FeatureFlags for
 * switch 5. onCreate inflates the layout and calls initViews. initViews styles the header, finds
 * the views, hides rows whose visibility flag is off, then calls setupToggles to paint each switch
 * from its stored flag and attach click handling. Each tap in onClick reads the stored flag,
 * writes its negation and swaps the image, so the screen and the stores stay in step. The back
 * icon closes the screen.
 */
package com.fast.charge.pro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fast.charge.pro.R;
import com.ads.BaseActivity;
import com.ads.DrawableFactory;
import com.ads.ExtraSettings;
import com.ads.FeatureFlags;
import com.ads.ScreenUtil;
import com.ads.SettingsManager;

/**
 * Registers itself as the single click listener for all five switch images, and onClick tells them
 * apart by view id.
 */
public class AdvanceSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each number matches the layout id toggle_icon_N and the flag it mirrors: toggleIcon4 follows
     * ExtraSettings and toggleIcon5 follows FeatureFlags.
     */
    private ImageView toggleIcon1;
    private ImageView toggleIcon2;
    private ImageView toggleIcon3;
    private ImageView toggleIcon4;
    private ImageView toggleIcon5;

    /**
     * Rows holding the switches. Rows 1 to 3 are shown or hidden from SettingsManager flags, and
     * row 4 from ExtraSettings.
     */
    private RelativeLayout row1;
    private RelativeLayout row2;

    private RelativeLayout row3;
    private RelativeLayout row4;

    private RelativeLayout row5;

    private LinearLayout headerLayout;

    /**
     * Must run after setContentView, because every findViewById here reads the inflated layout.
     * Called earlier, the lookups return null and the first dereference throws.
     */
    private void initViews() {
        headerLayout = (LinearLayout) findViewById(R.id.advance_title_layout);
        headerLayout.setBackgroundDrawable(DrawableFactory.createBackground());
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout
                .getLayoutParams();
        // Moves the header below the status bar by giving it a top margin equal to the bar's
        // height. setLayoutParams is called so the changed margin is applied.
        headerParams.topMargin = ScreenUtil.getStatusBarHeight();
        headerLayout.setLayoutParams(headerParams);

        toggleIcon1 = (ImageView) findViewById(R.id.toggle_icon_1);
        toggleIcon2 = (ImageView) findViewById(R.id.toggle_icon_2);
        toggleIcon3 = (ImageView) findViewById(R.id.toggle_icon_3);
        toggleIcon4 = (ImageView) findViewById(R.id.toggle_icon_4);
        toggleIcon5 = (ImageView) findViewById(R.id.toggle_icon_5);

        row1 = (RelativeLayout) findViewById(R.id.layout_toggle_1);
        row2 = (RelativeLayout) findViewById(R.id.layout_toggle_2);
        row4 = (RelativeLayout) findViewById(R.id.layout_toggle_4);

        row3 = (RelativeLayout) findViewById(R.id.layout_toggle_3);
        row5 = (RelativeLayout) findViewById(R.id.layout_toggle_5);

        // A row whose flag is off is set to GONE rather than INVISIBLE, so it takes no space and
        // the rows below move up.
        if (SettingsManager.getInstance().isRow1Visible()) {
            row1.setVisibility(View.VISIBLE);
        } else {
            row1.setVisibility(View.GONE);
        }
        if (SettingsManager.getInstance().isRow2Visible()) {
            row2.setVisibility(View.VISIBLE);
        } else {
            row2.setVisibility(View.GONE);
        }
        if (SettingsManager.getInstance().isRow3Visible()) {
            row3.setVisibility(View.VISIBLE);
        } else {
            row3.setVisibility(View.GONE);
        }
        if (ExtraSettings.getInstance().isRow4Visible()) {
            row4.setVisibility(View.VISIBLE);
        } else {
            row4.setVisibility(View.GONE);
        }
        // Called last, once every icon field is assigned, because setupToggles dereferences all
        // five.
        setupToggles();
    }

    /**
     * Paints each switch from its current stored flag, with toggle_open for on and toggle_close2
     * for off. After this only onClick changes the images, one tap at a time.
     */
    private void setupToggles() {
        toggleIcon1.setOnClickListener(this);
        toggleIcon2.setOnClickListener(this);
        toggleIcon3.setOnClickListener(this);
        toggleIcon4.setOnClickListener(this);
        toggleIcon5.setOnClickListener(this);
        if (SettingsManager.getInstance().isToggle1On()) {
            toggleIcon1.setImageResource(R.drawable.toggle_open);
        } else {
            toggleIcon1.setImageResource(R.drawable.toggle_close2);
        }
        if (SettingsManager.getInstance().isToggle2On()) {
            toggleIcon2.setImageResource(R.drawable.toggle_open);
        } else {
            toggleIcon2.setImageResource(R.drawable.toggle_close2);
        }
        if (SettingsManager.getInstance().isToggle3On()) {
            toggleIcon3.setImageResource(R.drawable.toggle_open);
        } else {
            toggleIcon3.setImageResource(R.drawable.toggle_close2);
        }
        if (FeatureFlags.isToggle5On()) {
            toggleIcon5.setImageResource(R.drawable.toggle_open);
        } else {
            toggleIcon5.setImageResource(R.drawable.toggle_close2);
        }
        if (ExtraSettings.getInstance().isToggle4On()) {
            toggleIcon4.setImageResource(R.drawable.toggle_open);
        } else {
            toggleIcon4.setImageResource(R.drawable.toggle_close2);
        }
        // The back icon gets its own anonymous listener, so its id never reaches the switch in
        // onClick. It simply finishes the activity.
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case reads the stored flag first and writes its negation. For example, tapping a
        // switch whose flag is true stores false and shows toggle_close2. The image and store
        // calls come in different orders across cases, but both run in the same click, so the end
        // state is the same. Ids that are not listed reach default and change nothing.
        switch (v.getId()) {
            case R.id.toggle_icon_1: {
                if (SettingsManager.getInstance().isToggle1On()) {
                    toggleIcon1.setImageResource(R.drawable.toggle_close2);
                    SettingsManager.getInstance().setToggle1On(false);
                } else {
                    toggleIcon1.setImageResource(R.drawable.toggle_open);
                    SettingsManager.getInstance().setToggle1On(true);
                }
            }
            break;
            case R.id.toggle_icon_2: {
                if (SettingsManager.getInstance().isToggle2On()) {
                    SettingsManager.getInstance().setToggle2On(false);
                    toggleIcon2.setImageResource(R.drawable.toggle_close2);
                } else {
                    toggleIcon2.setImageResource(R.drawable.toggle_open);
                    SettingsManager.getInstance().setToggle2On(true);
                }
            }
            break;
            case R.id.toggle_icon_3: {
                if (SettingsManager.getInstance().isToggle3On()) {
                    SettingsManager.getInstance().setToggle3On(false);
                    toggleIcon3.setImageResource(R.drawable.toggle_close2);
                } else {
                    toggleIcon3.setImageResource(R.drawable.toggle_open);
                    SettingsManager.getInstance().setToggle3On(true);
                }
            }
            break;
            case R.id.toggle_icon_4: {
                if (ExtraSettings.getInstance().isToggle4On()) {
                    ExtraSettings.getInstance().setToggle4On(false);
                    toggleIcon4.setImageResource(R.drawable.toggle_close2);
                } else {
                    ExtraSettings.getInstance().setToggle4On(true);
                    toggleIcon4.setImageResource(R.drawable.toggle_open);
                }
            }
            break;
            case R.id.toggle_icon_5: {
                if (FeatureFlags.isToggle5On()) {
                    toggleIcon5.setImageResource(R.drawable.toggle_close2);
                    FeatureFlags.setToggle5On(false);
                } else {
                    toggleIcon5.setImageResource(R.drawable.toggle_open);
                    FeatureFlags.setToggle5On(true);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The content view must be set before initViews looks up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_setting);
        initViews();
    }

}
