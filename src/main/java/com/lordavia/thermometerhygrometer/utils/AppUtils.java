/*
 * Static helpers built on MyApplication: a toast posted to the main thread, string lookup through
 * the application context, a connectivity check, and the weather API key read from resources.
 */
package com.lordavia.thermometerhygrometer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.R;

public class AppUtils {
    /**
     * Shows the toast on the main thread, whichever thread calls.
     */
    public static void showToast(final Context context, final String text) {
        // The post goes through MyApplication's main-looper Handler, so MyApplication.onCreate
        // must have run first; the toast appears later, not before this call returns.
        MyApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String getString(int resId) {
        // Uses the application context, so callers need no activity at hand.
        return MyApplication.getInstance().getString(resId);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which reads as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The weather service's APPID, from the weather_api_key setting.
     */
    public static String getApiKey() {
        return getString(R.string.weather_api_key);
    }
}
