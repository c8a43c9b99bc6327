/*
 * Gives out one banner view per ad type and caches a view that was loaded but not placed. It is
 * checked again by type on the next request. Ad removal short-circuits everything, and the
 * listener is told about the failure.
 */
package com.lordavia.thermometerhygrometer.manager;

import android.util.SparseArray;
import android.view.View;

import com.lordavia.common.base.AdSize;
import com.lordavia.common.base.AdViewProvider;
import com.lordavia.common.base.BannerAdView;
import com.lordavia.thermometerhygrometer.MyApplication;

/**
 * Hands out ad views by type. A view it holds comes back at once; otherwise it loads one and
 * hands it to the listener, and keeps it when there is no listener or the listener does not place
 * it.
 */
public class AdManager implements AdViewProvider {
    /**
     * These integers act both as cache keys and as part of the ad unit id built below.
     */
    public static final int AD_TYPE_SIMPLE = 1;
    public static final int AD_TYPE_LISTENER = 2;
    public static final int AD_MORE_PAGE = 3;
    private static final AdManager INSTANCE = new AdManager();

    /**
     * Holds at most one view per type; a new put for the same type replaces the older view.
     */
    private final SparseArray<View> loadedViews = new SparseArray<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    @Override
    public View getAdView(int type, AdViewListener listener) {
        // The listener still gets onAdFailed, so a caller waiting for a callback is not left
        // hanging.
        if (MyApplication.isAdRemoved()) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return null;
        }
        // The view is taken out of the cache as it is read, so a cached view is handed out only
        // once.
        View view = loadedViews.get(type);
        loadedViews.remove(type);
        if (view != null) {
            return view;
        }
        // The unit id is made from the type, e.g. type 3 gives "ad_type_3".
        BannerAdView banner = AdFactory.getInstance().createBannerAdView(MyApplication.getInstance(),
                AdSize.AdSizeConfig.BANNER, "ad_type_" + type);
        banner.loadAd();
        // onAdLoaded returning true means the listener placed the banner; otherwise it is cached
        // for the next request of this type.
        if (listener == null || !listener.onAdLoaded(banner)) {
            loadedViews.put(type, banner);
        }
        // A freshly loaded banner is never returned directly: it reaches the caller through the
        // listener or through a later call.
        return null;
    }
}
