/*
 * Constants naming the app's SharedPreferences files and the keys inside each file, grouped by
 * file.
 */
package com.lordavia.thermometerhygrometer.constant;

/**
 * Names of the preference files and their keys.
 */
public class PrefKeys {
    /**
     * MyApplication also reads purchase flags and the no-ad expiry from this file, under keys that
     * are not listed here.
     */
    public static final String PREF_AD = "pref_ad";
    public static final String KEY_AD_ENABLED = "ad_enabled";

    public static final String PREF_LOCATION = "pref_location";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LOCATION_OBTAINED = "location_obtained";

    /**
     * A separate general file, which holds the unit choice among other settings.
     */
    public static final String PREFS_NAME = "prefs";
    public static final String KEY_SHOW_CENTIGRADE = "show_centigrade";
}
