/*
 * Stand-in for the maker's common library (not to be had here): opens the app store's pages.
 */
package com.lordavia.common.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StoreHelper {
    private static final String STORE = "https://play.google.com/";

    public static void rateApp(Context context) {
        openAppDetail(context, context.getPackageName());
    }

    public static void openAppDetail(Context context, String packageName) {
        open(context, "store/apps/details?id=" + packageName);
    }

    public static void showPromoCode(Context context) {
        open(context, "redeem");
    }

    public static void showMoreApps(Context context) {
        open(context, "store/apps/developer?id=Lordavia");
    }

    private static void open(Context context, String page) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + page));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
