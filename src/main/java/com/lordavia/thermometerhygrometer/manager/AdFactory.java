/*
 * A singleton that builds banner ad views, and refuses to build any while ads are removed for the
 * user.
 */
package com.lordavia.thermometerhygrometer.manager;

import android.content.Context;

import com.lordavia.common.base.AdSize;
import com.lordavia.common.base.BannerAdView;
import com.lordavia.thermometerhygrometer.MyApplication;

public class AdFactory {
    private static final AdFactory INSTANCE = new AdFactory();

    public static AdFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return the banner, or null when the user's ads are removed
     */
    public BannerAdView createBannerAdView(Context context, AdSize.AdSizeConfig config, String unitId) {
        // Checked on every call, so a purchase takes effect on the next banner request without a
        // restart.
        if (MyApplication.isAdRemoved()) {
            return null;
        }
        return new BannerAdView(context, config, unitId);
    }
}
