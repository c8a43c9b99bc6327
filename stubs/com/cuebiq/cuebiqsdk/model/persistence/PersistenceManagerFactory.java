/*
 * Stand-in for the Cuebiq SDK: its state, in its own preferences. The GDPR country flag is
 * false until something stores it, as the SDK's server would.
 */
package com.cuebiq.cuebiqsdk.model.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistenceManagerFactory {
    private static final PersistenceManager MANAGER = new PersistenceManager();

    public static PersistenceManager get() {
        return MANAGER;
    }

    public static class PersistenceManager {
        private static final String KEY_GDPR_COUNTRY = "gdpr_country";
        private static final String KEY_COLLECTION_ENABLED = "collection_enabled";

        private SharedPreferences preferences(Context context) {
            return context.getSharedPreferences("cuebiq_sdk", Context.MODE_PRIVATE);
        }

        public boolean retrieveIsGDPRCountry(Context context) {
            return preferences(context).getBoolean(KEY_GDPR_COUNTRY, false);
        }

        public void storeIsGDPRCountry(Context context, boolean gdprCountry) {
            preferences(context).edit().putBoolean(KEY_GDPR_COUNTRY, gdprCountry).apply();
        }

        public boolean isSDKCollectionEnabled(Context context) {
            return preferences(context).getBoolean(KEY_COLLECTION_ENABLED, false);
        }

        public void storeSDKCollectionEnabled(Context context, boolean enabled) {
            preferences(context).edit().putBoolean(KEY_COLLECTION_ENABLED, enabled).apply();
        }
    }
}
