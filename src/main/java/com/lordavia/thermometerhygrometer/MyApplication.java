/*
 * Keeps the app-wide state that other classes reach through static calls: the one MyApplication
 * instance, a main-looper Handler, the latest weather, and flags derived from the build and from
 * stored purchases. onCreate must run before any static accessor, since each one reads instance.
 * The purchase and ad flags all read the PREF_AD preference file, so a write to that file changes
 * their answer on the next call. isAdRemoved combines three sources: the remove-ad purchase, the
 * paid package, and a stored expiry time.
 */
package com.lordavia.thermometerhygrometer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lordavia.thermometerhygrometer.bean.Temp;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;
import com.lordavia.thermometerhygrometer.constant.Purchases;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds the current weather, one handler on the main looper, and the flags of the build and of the
 * user's purchases.
 */
public class MyApplication extends Application {
    /**
     * The build's flavor.
     */
    private static final String FLAVOR = "google_free";
    /**
     * isPro compares the running package name with this, so the paid build is told apart by its
     * application id alone.
     */
    private static final String PRO_PACKAGE = "com.lordavia.thermometerhygrometer.pro";
    /**
     * Regions where the GDPR applies: the EU and the EEA.
     */
    private static final List<String> GDPR_REGIONS = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");
    /**
     * Public and mutable, and AppTestCase resets it to 0 before every test.
     */
    public static int clickCount = 0;

    private static MyApplication instance;
    private Handler handler;
    private Temp weather;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every static accessor below reads this field, so calling one before onCreate has run
        // fails on a null instance.
        instance = this;
        // Bound to the main looper, so a Runnable posted here from any thread runs on the UI
        // thread; AppUtils.showToast relies on this.
        handler = new Handler(Looper.getMainLooper());
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Handler getHandler() {
        return instance.handler;
    }

    public static Temp getWeather() {
        return instance.weather;
    }

    public static Temp getTemp() {
        return getWeather();
    }

    public static void setWeather(Temp weather) {
        instance.weather = weather;
    }

    public static boolean isPro() {
        return PRO_PACKAGE.equals(instance.getPackageName());
    }

    public static boolean isPaidVersion() {
        return isPro();
    }

    public static boolean isXiaomiVersion() {
        // With FLAVOR fixed as declared above, this prefix never matches, so this build always
        // answers false.
        return FLAVOR.startsWith("version_xiaomi");
    }

    public static boolean isXiaomi() {
        return isXiaomiVersion();
    }

    public static boolean isCuebiqEnabled() {
        // Always true with the FLAVOR declared above.
        return FLAVOR.startsWith("google");
    }

    public static boolean isGdprRegion() {
        // Goes by the device locale's country, not by network or location; a locale with no
        // country gives an empty code, which is not in the list, so the answer is false.
        return GDPR_REGIONS.contains(Locale.getDefault().getCountry());
    }

    private static SharedPreferences adPreferences() {
        return instance.getSharedPreferences(PrefKeys.PREF_AD, Context.MODE_PRIVATE);
    }

    /**
     * Purchases are recorded in PREF_AD under each product's preference key.
     */
    private static boolean owns(Purchases.Product product) {
        // A product that was never recorded reads as false.
        return adPreferences().getBoolean(product.getPreferenceKey(), false);
    }

    public static boolean isNoAdPurchased() {
        return owns(Purchases.Product.REMOVE_AD);
    }

    /**
     * Needs every product to be owned: the first missing one ends the loop with false.
     */
    public static boolean isVipUser() {
        for (Purchases.Product product : Purchases.Product.values()) {
            if (!owns(product)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the remove-ad product is owned, the build is paid, or the no-ad period has not
     * passed yet.
     */
    public static boolean isAdRemoved() {
        // The default of -1 keeps the time check false while no expiry has been stored; a stored
        // value in the future removes ads until that moment passes.
        return isNoAdPurchased() || isPaidVersion()
                || System.currentTimeMillis() < adPreferences().getLong("KEY_NO_AD_EXPIRE", -1);
    }
}
