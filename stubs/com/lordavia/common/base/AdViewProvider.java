/*
 * Stand-in for the maker's common library (not to be had here): what hands out ad views.
 */
package com.lordavia.common.base;

import android.view.View;

public interface AdViewProvider {
    /**
     * @return a view ready at once, or null when one is loading and goes to the listener
     */
    View getAdView(int type, AdViewListener listener);

    interface AdViewListener {
        /**
         * @return whether the view was placed
         */
        boolean onAdLoaded(View adView);

        void onAdFailed();
    }
}
