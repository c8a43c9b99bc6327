/*
 * An immutable arc description of start angle, sweep and colour, in whole degrees; its fields are
 * package-private so DashboardView reads them directly while drawing.
 */
package com.lordavia.thermometerhygrometer.view;

/**
 * One coloured arc of a DashboardView, in degrees clockwise from three o'clock.
 */
public class ColorStripe {
    final int startAngle;
    final int sweepAngle;
    final int color;

    public ColorStripe(int startAngle, int sweepAngle, int color) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.color = color;
    }
}
