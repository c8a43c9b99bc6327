/*
 * Converts a Kelvin reading to Celsius or Fahrenheit, rounded to the nearest whole degree.
 */
package com.lordavia.thermometerhygrometer.util;

/**
 * Converts Kelvin temperatures to whole degrees.
 */
public class TempUtils {
    public static int toCelsius(double kelvin) {
        return (int) Math.round(kelvin - 273.15);
    }

    public static int toFahrenheit(double kelvin) {
        // For 300 K: 300 - 273.15 = 26.85, times 9/5 is 48.33, plus 32 is 80.33, which rounds to
        // 80.
        return (int) Math.round((kelvin - 273.15) * 9 / 5 + 32);
    }
}
