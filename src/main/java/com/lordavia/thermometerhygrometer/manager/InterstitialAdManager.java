/*
 * A singleton that covers the given activity with a full-screen dialog showing the close text. A
 * tap on the dialog dismisses it. Nothing is shown while ads are removed.
 */
package com.lordavia.thermometerhygrometer.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.R;

/**
 * Shows interstitial ads. The ad network is not rebuilt: its ad is a plain full-screen stand-in
 * that says it is an ad and closes on a tap.
 */
public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public void showInterstitial(Activity activity) {
        // Checked on each call, so a purchase stops the next interstitial right away.
        if (MyApplication.isAdRemoved()) {
            return;
        }
        // The full-screen theme without a title bar makes the dialog cover the whole activity
        // window.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView ad = new TextView(activity);
        ad.setText(R.string.ad_close);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        // A tap anywhere on the text dismisses it; nothing closes it on a timer.
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(ad);
        dialog.show();
    }
}
