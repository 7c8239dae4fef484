/*
 * Animates a green check mark. startTick drives a progress value from 0 to 1 over one second, and
 * each frame stores the value and invalidates the view. onDraw then turns that value into a
 * growing circle followed by a two-stroke tick.
 */
package com.fast.charge.pro.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a circle and then a tick inside it; the listener hears when drawing starts and ends.
 */
public class TickView extends View {
    public interface OnTickListener {
        void onStart();

        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTickListener listener;
    private float progress;

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 4 dp converted to pixels, so it looks the same on any screen density.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF43A047);
    }

    public void setListener(OnTickListener listener) {
        this.listener = listener;
    }

    /** Circle in the first half of 1 s, tick in the second. */
    public void startTick() {
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onFinish();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The stroke width is taken off the radius so the circle's edge stays inside the view.
        float r = Math.min(w, h) / 2 - paint.getStrokeWidth();
        // The sweep starts at -90 degrees (12 o'clock) and is full once progress reaches 0.5; for
        // example, progress 0.25 sweeps 180 degrees.
        canvas.drawArc(w / 2 - r, h / 2 - r, w / 2 + r, h / 2 + r, -90, 360 * Math.min(1F, progress * 2), false, paint);
        // Maps progress 0.5 to 1 onto 0 to 1. Before the halfway point the value is not positive,
        // so no tick is drawn.
        float tickProgress = progress * 2 - 1;
        if (tickProgress <= 0) return;
        float x1 = .3F * w, y1 = .52F * h, x2 = .45F * w, y2 = .67F * h, x3 = .72F * w, y3 = .37F * h;
        // The short stroke takes the first 40% of the tick phase and the long stroke takes the
        // rest. At progress 0.75 the tick phase is 0.5, so the first stroke is whole and the
        // second is (0.5 - 0.4) / 0.6, one sixth drawn.
        float firstStroke = Math.min(1F, tickProgress / .4F);
        canvas.drawLine(x1, y1, x1 + (x2 - x1) * firstStroke, y1 + (y2 - y1) * firstStroke, paint);
        if (tickProgress > .4F) {
            float secondStroke = (tickProgress - .4F) / .6F;
            canvas.drawLine(x2, y2, x2 + (x3 - x2) * secondStroke, y2 + (y3 - y2) * secondStroke, paint);
        }
    }
}
