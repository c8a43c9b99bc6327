/*
 * Draws the level as water inside a circle. The view is clipped to the circle, a sine-topped shape
 * is filled from the level down to the bottom, and the clip is undone before the rim is stroked.
 * Level and colour come from VerticalProgressView.
 */
package com.lordavia.thermometerhygrometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A round glass filled with water to the current level, 0 to 100, with a wave on top.
 */
public class WaveProgressView extends VerticalProgressView {
    private final Path path = new Path();

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float radius = Math.min(width, height) / 2f;
        path.reset();
        // The circle path is used only as a clip, so the water cannot spill past the glass.
        path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);

        // Unlike the parent class, current is not clamped here; with height 200 and current 40,
        // the water line sits at y = 120.
        float level = height * (100 - current) / 100f;
        // A crest rises a thirtieth of the height above the level and a trough sinks the same
        // amount below it.
        float amplitude = height / 30f;
        path.reset();
        path.moveTo(0, level);
        // Steps of 4 pixels trace one full sine period across the width.
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / width));
        }
        // Running down to the bottom corners and closing the path turns the wave line into a
        // filled body of water.
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveColor);
        canvas.drawPath(path, paint);
        // Restoring removes the clip, so the rim below is not cut in half at the circle's edge.
        canvas.restore();

        // The rim uses the same paint, still in waveColor; a radius of radius - 2 keeps the 4
        // pixel stroke inside the view.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawCircle(width / 2f, height / 2f, radius - 2, paint);
    }
}
