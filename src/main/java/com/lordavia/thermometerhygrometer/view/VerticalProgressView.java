/*
 * Draws a light rounded track and then, in waveColor, the same shape cut down to the current share
 * of its height. Setters may run on any thread and ask for a redraw through postInvalidate.
 * WaveProgressView reuses the paint, colour and level fields.
 */
package com.lordavia.thermometerhygrometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical bar filled from the bottom to the current level, 0 to 100.
 */
public class VerticalProgressView extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    protected int waveColor = Color.RED;
    /**
     * Volatile because setCurrent may run off the main thread while onDraw reads the value on it.
     */
    protected volatile int current = 0;

    public VerticalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int color) {
        waveColor = color;
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * May be called from any thread.
     */
    public void setCurrent(int current) {
        this.current = current;
        postInvalidate();
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the width makes both ends of the bar round.
        float radius = getWidth() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#eeeeee"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Values above 100 are clamped to a full bar; with height 200 and current 75, the top is
        // 200 * 25 / 100 = 50, so the colour fills the lower 150 pixels.
        rect.top = getHeight() * (100 - Math.min(current, 100)) / 100f;
        paint.setColor(waveColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
