/*
 * Draws 12 fading spokes and animates them with a self-reposting Runnable. start posts the
 * Runnable, each run advances step and redraws, and stop or detaching from the window removes it.
 * running keeps start from posting a second loop.
 */
package com.garmetro.tbay.self_trade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning wheel of 12 spokes, shown while waiting: start() shows and turns it, stop() hides it.
 */
public class ActivityIndicatorView extends View {

    private static final int SPOKES = 12;
    private static final long FRAME_MS = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;
    private boolean running;

    /**
     * Reposts itself every FRAME_MS, so it loops until removeCallbacks in stop.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % SPOKES;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public ActivityIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setVisibility(GONE);
    }

    public void start() {
        // Without this guard, a second start would post a second loop and turn the wheel twice as
        // fast.
        if (running) {
            return;
        }
        running = true;
        setVisibility(VISIBLE);
        postDelayed(turn, FRAME_MS);
    }

    public void stop() {
        running = false;
        removeCallbacks(turn);
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The stroke is a sixth of the radius; for example, a 60 px radius gives 10 px spokes.
        paint.setStrokeWidth(radius / 6);
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        for (int i = 0; i < SPOKES; i++) {
            // The newest spoke is darkest, the ones behind it fade out.
            int age = (step - i + SPOKES) % SPOKES;
            // With integer division, alpha falls from 255 at age 0 to 255 - 11 * 200 / 12 = 72 at
            // age 11.
            paint.setAlpha(255 - age * 200 / SPOKES);
            // Each spoke runs from half the radius out to the edge minus half the stroke, so the
            // round cap ends inside the view.
            canvas.drawLine(0, -radius / 2, 0, -radius + paint.getStrokeWidth() / 2, paint);
            // 360 / 12 = 30 degrees between spokes.
            canvas.rotate(360f / SPOKES);
        }
        canvas.restore();
    }
}
