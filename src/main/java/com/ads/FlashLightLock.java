/*
 * Plays a one-shot, full-screen flash overlay. createLight builds the window params once, inflates
 * the lock_light layout, attaches it through WindowManager and runs three 600 ms animations on its
 * image. The overlay comes off in one of three ways: when the translation_y animation ends, when
 * the user touches down on it, or at once if the lock view is showing. lightView doubles as the
 * marker for an attached overlay. createLight does nothing while it is set and removeLight clears
 * it, so this singleton shows at most one flash at a time.
 */
package com.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

public class FlashLightLock {
    private static FlashLightLock instance = null;

    /**
     * Set from inflation until removeLight; createLight refuses to start another flash while it is
     * non-null.
     */
    private View lightView;
    private ImageView lightImage;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    public static FlashLightLock getInstance() {
        if (instance == null) {
            instance = new FlashLightLock();
        }
        return instance;
    }

    private FlashLightLock(){}

    /**
     * Inflates the overlay, attaches it and starts it. Every Throwable is swallowed; an overlay
     * that was never attached is dropped, so a later createLight tries again.
     */
    private void showLight() {
        try {
            lightView = View.inflate(LockSdk.getContext(), R.layout.lock_light, null);
            lightImage = lightView.findViewById(R.id.ivLight);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                lightImage.setBackground(BackgroundUtil.getLockBackground());
            } else {
                lightImage.setBackgroundDrawable(BackgroundUtil.getLockBackground());
            }
            windowManager.addView(lightView, layoutParams);
            lightView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        removeLight();
                    }
                    // Returning true consumes every event delivered to the overlay, not only the
                    // ACTION_DOWN that removes it.
                    return true;
                }
            });

            // The lock may have appeared between createLight's check and the attach; in that case
            // the new overlay is taken down without animating.
            if (LockViewManager.getInstance().isLockShowing()) {
                removeLight();
            } else {

                animateLight();
            }

        } catch (Throwable e) {
            // A view that did attach keeps its reference, so removeLight can still detach it and
            // createLight stays blocked until then.
            if (lightView != null && lightView.getParent() == null) {
                lightView = null;
            }
        }
    }

    private void animateLight() {
        // The three animations run together: x sweeps from one screen width to minus one width, y
        // from one height to minus one height, and the y scale grows from 1 to 3.
        AnimUtil.play(lightImage, "translation_x", null,
                new AccelerateInterpolator(), 600, DeviceUtil.getScreenWidth(), -DeviceUtil.getScreenWidth());
        AnimUtil.play(lightImage, "translation_y", new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Only the translation_y animation carries a listener, so its end is what
                        // detaches the overlay.
                        removeLight();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The image is made visible when the y animation starts.
                        lightImage.setVisibility(View.VISIBLE);

                    }
                },
                new AccelerateInterpolator(), 600, DeviceUtil.getScreenHeight(), -DeviceUtil.getScreenHeight());
        AnimUtil.play(lightImage, "scale_y", null,
                new AccelerateInterpolator(), 600, 1.0f, 3.0f);
    }

    private void removeLight() {
        // The null check lets a touch and the animation end both call this without detaching
        // twice.
        if (lightView != null) {
            windowManager.removeView(lightView);
            lightView = null;
            LogUtil.d("  删除了闪光 ");
        }
    }


    /**
     * Built once and then reused. TYPE_APPLICATION_OVERLAY (TYPE_SYSTEM_ERROR before Android 8)
     * plus FLAG_SHOW_WHEN_LOCKED put the window above other apps and the keyguard.
     */
    private void initWindowParams() {
        if (windowManager == null) {
            windowManager = (WindowManager) LockSdk.getContext().getSystemService(Context.WINDOW_SERVICE);
        }


        // The params are built once per singleton and then reused for every later flash.
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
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


    public void createLight() {
        LogUtil.d("  创建了闪光 ");
        // The lock check runs here and again in showLight after the attach.
        if (lightView == null && !LockViewManager.getInstance().isLockShowing()) {
            initWindowParams();
            showLight();
        }


    }
}
