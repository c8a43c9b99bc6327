/*
 * Stand-in for the Cuebiq SDK (location data collection; its service is not rebuilt): it keeps
 * whether collection is on in its own preferences.
 */
package com.cuebiq.cuebiqsdk;

import android.app.Activity;
import android.content.Context;

import com.cuebiq.cuebiqsdk.model.persistence.PersistenceManagerFactory;

public class CuebiqSDK {
    /**
     * The SDK would start collecting once location is granted; the stand-in collects nothing.
     */
    public static void onRequestPermissionsResult(Activity activity) {
    }

    public static void enableSDKCollection(Context context) {
        PersistenceManagerFactory.get().storeSDKCollectionEnabled(context, true);
    }

    public static void disableSDKCollection(Context context) {
        PersistenceManagerFactory.get().storeSDKCollectionEnabled(context, false);
    }
}
