/*
 * Stand-in for the ad network's banner (no ad service is rebuilt): a plain placeholder that shows
 * where the ad goes and says it is an ad.
 */
package com.lordavia.common.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class BannerAdView extends TextView {
    public BannerAdView(Context context, AdSize.AdSizeConfig config, String unitId) {
        super(context);
        setContentDescription(unitId);
        setLayoutParams(new ViewGroup.LayoutParams(config.getWidth(), config.getHeight()));
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setBackgroundColor(Color.parseColor("#4a4a4a"));
        setTextColor(Color.WHITE);
    }

    public void loadAd() {
        setText("Ad");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setText(null);
    }
}
