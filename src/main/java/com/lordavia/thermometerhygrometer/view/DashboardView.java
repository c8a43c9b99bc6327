/*
 * Draws a gauge: caller-supplied coloured arcs, then a needle whose angle is the value's share of
 * the MIN_VALUE to MAX_VALUE range, mapped onto the dial's sweep. setValue either jumps or
 * animates, and each animation frame updates value and redraws. Sizes are taken from the view's
 * current size on every draw.
 */
package com.lordavia.thermometerhygrometer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A dial of coloured stripes from 150 to 390 degrees, 240 in all, and a needle at the value. The
 * dial spans MIN_VALUE to MAX_VALUE hPa, which holds the sea-level pressures measured on earth.
 */
public class DashboardView extends View {
    /**
     * 1100 - 860 = 240 hPa over a 240 degree sweep, so one hPa turns the needle by exactly one
     * degree.
     */
    private static final double MIN_VALUE = 860;
    private static final double MAX_VALUE = 1100;
    /**
     * Angles are clockwise from three o'clock, so 150 is lower left and 150 + 240 = 390, i.e. 30,
     * is lower right, leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 150;
    private static final float SWEEP_ANGLE = 240;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<ColorStripe> stripes = new ArrayList<>();
    /**
     * Starts at the low end, so the needle rests at the dial's start before any value is set.
     */
    private double value = MIN_VALUE;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStripeHighlightColorAndRange(List<ColorStripe> stripes) {
        // The list is kept, not copied, so later changes to it show up on the next redraw.
        this.stripes = stripes;
        invalidate();
    }

    /**
     * Moves the needle to the value, over durationMillis when animate is set.
     */
    public void setValue(double value, boolean animate, long durationMillis) {
        if (!animate) {
            this.value = value;
            invalidate();
            return;
        }
        // Starts from the value shown now, so a new call made mid-animation continues from where
        // the needle is; values pass through float, so some precision is lost.
        ValueAnimator animator = ValueAnimator.ofFloat((float) this.value, (float) value);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated value and redraws, so getValue reports the
                // in-between value while the animation runs.
                DashboardView.this.value = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public double getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side; pulling the radius in by one stroke keeps
        // the thick arc inside the view's bounds.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        for (ColorStripe stripe : stripes) {
            paint.setColor(stripe.color);
            canvas.drawArc(oval, stripe.startAngle, stripe.sweepAngle, false, paint);
        }

        // The share is clamped to 0 through 1, so values off the scale pin the needle to an end;
        // for 1013 hPa it is (1013 - 860) / 240 = 0.6375, which gives 150 + 153 = 303 degrees,
        // toward the upper right.
        double fraction = Math.max(0, Math.min(1, (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE)));
        // Math.cos and Math.sin need radians; screen y grows downward, so the angles turn
        // clockwise, the same way drawArc measures them.
        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * fraction);
        // The needle stops one stroke short of the arc's centre line, so it does not run into the
        // stripes.
        float length = radius - stroke;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(stroke / 3);
        canvas.drawLine(cx, cy, cx + length * (float) Math.cos(angle), cy + length * (float) Math.sin(angle), paint);
        paint.setStyle(Paint.Style.FILL);
        // The filled hub covers the needle's root at the centre.
        canvas.drawCircle(cx, cy, stroke / 2, paint);
    }
}
