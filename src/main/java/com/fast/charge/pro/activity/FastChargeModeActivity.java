/*
 * Lets the user pick one of four charge modes and shows which one is chosen. Modes are stored in
 * ChargeModeManager as the values 2, 3, 5 or 0. Rows, radios, icons and detail panels are named
 * after the mode value, not the layout position: item 1 is mode 2, item 2 is mode 3, item 3 is
 * mode 5 and item 4 is mode 0. On start, updateRadioState marks the stored mode. Each row tap
 * resets every visual, marks the tapped radio, and either selects the mode (storing it with a
 * random boost level) or, on a second tap, folds its details away.
 */
package com.fast.charge.pro.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fast.charge.pro.R;
import com.ads.AdBase;
import com.ads.AdEvents;
import com.ads.AdListener;
import com.ads.AdViewBuilder;
import com.ads.AppContextHolder;
import com.ads.BaseActivity;
import com.ads.ChargeModeManager;
import com.ads.DrawableFactory;
import com.ads.EventNames;
import com.ads.ScreenUtil;

import java.util.Random;

public class FastChargeModeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout adContainer;
    private RelativeLayout backLayout;
    private RelativeLayout titleBar;

    private RelativeLayout option2Row;
    private RelativeLayout option3Row;
    private RelativeLayout option5Row;
    private RelativeLayout option0Row;

    /**
     * Tracks which row is expanded during this visit, and all start false. At most one can be
     * true, because clearOtherSelections resets the others before a row toggles its own flag. The
     * flags are not set from the stored mode, so the first tap on any row, even the stored one,
     * takes the select path.
     */
    private boolean option2Selected;
    private boolean option3Selected;
    private boolean option5Selected;

    private boolean option0Selected;
    private ImageView option2Icon;
    private ImageView option3Icon;
    private ImageView option5Icon;
    private ImageView option0Icon;

    private ImageView option2Radio;
    private ImageView option3Radio;
    private ImageView option5Radio;
    private ImageView option0Radio;

    private LinearLayout option2Details;
    private LinearLayout option3Details;
    private LinearLayout option5Details;
    private LinearLayout option0Details;

    /**
     * The views must be found before setListeners and updateRadioState run, since both dereference
     * them.
     */
    private void initViews() {
        // Initialize views
        option2Row = (RelativeLayout) findViewById(R.id.item_option_1);
        option3Row = (RelativeLayout) findViewById(R.id.item_option_2);
        option5Row = (RelativeLayout) findViewById(R.id.item_option_3);
        option0Row = (RelativeLayout) findViewById(R.id.item_option_4);
        option2Details = (LinearLayout) findViewById(R.id.layout_item_details_1);
        option3Details = (LinearLayout) findViewById(R.id.layout_item_details_2);
        option5Details = (LinearLayout) findViewById(R.id.layout_item_details_3);
        option0Details = (LinearLayout) findViewById(R.id.layout_item_details_4);
        option2Radio = (ImageView) findViewById(R.id.item_radio_1);
        option3Radio = (ImageView) findViewById(R.id.item_radio_2);
        option5Radio = (ImageView) findViewById(R.id.item_radio_3);
        option0Radio = (ImageView) findViewById(R.id.item_radio_4);
        option2Icon = (ImageView) findViewById(R.id.item_icon_1);
        option3Icon = (ImageView) findViewById(R.id.item_icon_2);
        option5Icon = (ImageView) findViewById(R.id.item_icon_3);
        option0Icon = (ImageView) findViewById(R.id.item_icon_4);
        titleBar = (RelativeLayout) findViewById(R.id.ll_banner);
        adContainer = (RelativeLayout) findViewById(R.id.naver_banner_area);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        titleBar.setBackgroundDrawable(DrawableFactory.createBackground());
        // The cast assumes backLayout's parent is a RelativeLayout, and the margin pushes it below
        // the status bar.
        RelativeLayout.LayoutParams paramsBack = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        paramsBack.topMargin = ScreenUtil.getStatusBarHeight();
        backLayout.setLayoutParams(paramsBack);

        // Setup listeners
        setListeners();

        // Set checkbox state based on current charge mode
        updateRadioState();
    }

    private void setListeners() {
        option2Row.setOnClickListener(this);
        option3Row.setOnClickListener(this);
        option5Row.setOnClickListener(this);
        option0Row.setOnClickListener(this);

        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FastChargeModeActivity.this.finish();
            }
        });
    }

    /**
     * Puts every row into its unselected look: battery_2 icon, empty radio and hidden details.
     * Both updateRadioState and onClick start from this state, so afterwards they only need to
     * turn one row on.
     */
    private void resetIcons() {
        option2Icon.setImageResource(R.drawable.battery_2);
        option3Icon.setImageResource(R.drawable.battery_2);
        option5Icon.setImageResource(R.drawable.battery_2);
        option0Icon.setImageResource(R.drawable.battery_2);
        option2Radio.setImageResource(R.drawable.check_bn_addaccess);
        option3Radio.setImageResource(R.drawable.check_bn_addaccess);
        option5Radio.setImageResource(R.drawable.check_bn_addaccess);
        option0Radio.setImageResource(R.drawable.check_bn_addaccess);
        option2Details.setVisibility(View.GONE);
        option3Details.setVisibility(View.GONE);
        option5Details.setVisibility(View.GONE);
        option0Details.setVisibility(View.GONE);
    }

    /**
     * Marks only the radio of the stored mode, leaving its icon and details in the reset state. A
     * stored value other than 0, 2, 3 or 5 matches no case and leaves every radio empty.
     */
    private void updateRadioState() {
        int currentMode = ChargeModeManager.getInstance().getChargeMode();
        resetIcons();

        switch (currentMode) {
            case 0:
                option0Radio.setImageResource(R.drawable.check_bn_addaccess_p);
                break;
            case 2:
                option2Radio.setImageResource(R.drawable.check_bn_addaccess_p);
                break;
            case 3:
                option3Radio.setImageResource(R.drawable.check_bn_addaccess_p);
                break;
            case 5:
                option5Radio.setImageResource(R.drawable.check_bn_addaccess_p);
                break;
        }
    }

    /**
     * Sized to the screen width minus 28 by 250 and drawn into adContainer, which must be assigned
     * before this runs.
     */
    private AdEvents.AdRequestBuilder buildAdRequest(String slot) {
        Context ctx = AppContextHolder.getContext();
        return new AdEvents.AdRequestBuilder.ConfiguredRequestBuilder(ctx, slot).setSize(ScreenUtil.getScreenWidth() - 28, 250).setContainer(adContainer).setNativeConfig(new AdViewBuilder(ctx).setLayoutRes(R.layout.native_ad_unified_large).setTitleId(R.id.native_ad_title).setImageId(R.id.ad_image_view).setBodyId(R.id.native_ad_body).setIconId(R.id.native_ad_icon).setCallToActionRes(R.id.native_ad_call_to_action).setAdChoicesRes(R.id.adChoices).setExtra1Res(R.id.naver_rv).setExtra2Res(R.id.naver_button).setExtra3Res(R.id.figure)).build();
    }

    /**
     * Stores baseValue plus a random number from 0 to 19, since nextInt(20) excludes 20. For
     * example, base 30 yields a value between 30 and 49. A new Random is created on every call.
     */
    public void applyRandomBoost(int baseValue) {
        Random rand = new Random();
        int increment = rand.nextInt(20);
        ChargeModeManager.getInstance().setBoostLevel(increment + baseValue);
    }

    @Override
    public void onClick(View view) {
        // Every tap starts from the reset look, so the previously expanded row loses its icon and
        // details, whichever row is tapped.
        resetIcons();

        switch (view.getId()) {
            case R.id.item_option_1:
                // Clearing the other flags first keeps only one row expanded. For example, if mode
                // 3 was open and mode 2 is tapped, option3Selected becomes false, and
                // option2Selected, still false, sends this tap down the select path.
                clearOtherSelections(2);
                // The radio is marked in both branches, so a second tap collapses the row but
                // leaves its radio checked.
                option2Radio.setImageResource(R.drawable.check_bn_addaccess_p);

                if (!option2Selected) {
                    // Each mode has its own base: 30 for mode 2, 40 for mode 3, 50 for mode 5 and
                    // 32 for mode 0.
                    applyRandomBoost(30);
                    ChargeModeManager.getInstance().setChargeMode(2);
                    option2Icon.setImageResource(R.drawable.battery);
                    option2Selected = true;
                    option2Details.setVisibility(View.VISIBLE);
                } else {
                    // On a second tap only the local flag and the panel change. ChargeModeManager
                    // keeps the mode and boost it already holds, and no new boost is drawn.
                    option2Selected = false;
                    option2Details.setVisibility(View.GONE);
                }
                break;

            case R.id.item_option_2:
                clearOtherSelections(3);
                option3Radio.setImageResource(R.drawable.check_bn_addaccess_p);

                if (!option3Selected) {
                    applyRandomBoost(40);
                    ChargeModeManager.getInstance().setChargeMode(3);
                    option3Icon.setImageResource(R.drawable.battery);
                    option3Selected = true;
                    option3Details.setVisibility(View.VISIBLE);
                } else {
                    option3Selected = false;
                    option3Details.setVisibility(View.GONE);
                }
                break;

            case R.id.item_option_3:
                clearOtherSelections(5);
                option5Radio.setImageResource(R.drawable.check_bn_addaccess_p);

                if (!option5Selected) {
                    applyRandomBoost(50);
                    ChargeModeManager.getInstance().setChargeMode(5);
                    option5Icon.setImageResource(R.drawable.battery);
                    option5Selected = true;
                    option5Details.setVisibility(View.VISIBLE);
                } else {
                    option5Selected = false;
                    option5Details.setVisibility(View.GONE);
                }
                break;

            case R.id.item_option_4:
                clearOtherSelections(0);
                option0Radio.setImageResource(R.drawable.check_bn_addaccess_p);

                if (!option0Selected) {
                    applyRandomBoost(32);
                    ChargeModeManager.getInstance().setChargeMode(0);
                    option0Icon.setImageResource(R.drawable.battery);
                    option0Selected = true;
                    option0Details.setVisibility(View.VISIBLE);
                } else {
                    option0Selected = false;
                    option0Details.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Resets the three flags that belong to the other modes and leaves the given mode's flag for
     * onClick to toggle. An unknown value changes nothing.
     */
    private void clearOtherSelections(int selected) {
        switch (selected) {
            case 0:
                option2Selected = false;
                option3Selected = false;
                option5Selected = false;
                break;
            case 2:
                option0Selected = false;
                option3Selected = false;
                option5Selected = false;
                break;
            case 3:
                option0Selected = false;
                option2Selected = false;
                option5Selected = false;
                break;
            case 5:
                option0Selected = false;
                option3Selected = false;
                option2Selected = false;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadAd, because the ad request reads adContainer when it is
        // built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugcheck);
        initViews();
        loadAd();
    }

    /**
     * Requests the same slot, AD_SLOT_INFO, as the battery information screen. The failure
     * callback defers to AdListener's default.
     */
    private void loadAd() {
        AdEvents.getInstance(this).loadAd(this,
                buildAdRequest(EventNames.AD_SLOT_INFO),
                new AdListener<AdBase>() {
                    @Override
                    public void onAdLoaded(AdBase ad) {
                    }

                    @Override
                    public void onAdFailed(AdBase ad, int errorCode, String message, Object extra) {
                        super.onAdFailed(ad, errorCode, message, extra);
                    }
                });
    }
}
