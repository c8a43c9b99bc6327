/*
 * Robolectric tests of how MainActivity shows ads and asks before leaving. The banner and the More
 * tab's ad slot depend on the remove-ad flag in PREF_AD. The ad menu action and page changes open
 * an interstitial dialog. The More slot reloads at most once a minute. Each test launches a fresh
 * activity through the base class's launch(), moves between pages with selectPage, and reads only
 * the most recent dialog through ShadowDialog.getLatestDialog.
 */
package com.lordavia.thermometerhygrometer.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.common.base.BannerAdView;
import com.lordavia.thermometerhygrometer.AppTestCase;
import com.lordavia.thermometerhygrometer.R;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;
import com.lordavia.thermometerhygrometer.constant.Purchases;
import com.lordavia.thermometerhygrometer.fragment.MoreFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends AppTestCase {
    /**
     * Searches inside the view pager, so the slot is found only after selectPage(activity, 3) has
     * created the More page.
     */
    private static ViewGroup moreAdSlot(MainActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.view_pager).findViewById(R.id.ll_ads_xiaomi);
    }

    /**
     * Takes the first child of the latest dialog's content view as a TextView; with a different
     * interstitial layout this cast fails before any assertion runs.
     */
    private static String interstitialText() {
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void bannerAndAdSlotShowUntilTheRemoveAdPurchaseIsRecorded() throws Exception {
        // With no purchase stored, the banner container is visible and holds a BannerAdView as its
        // first child.
        ViewGroup banner = (ViewGroup) launch().get().findViewById(R.id.lvAdsGoogle);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof BannerAdView);

        // The flag is written before the second launch, and that launch is the one that reads it;
        // the first activity is left as it was.
        app.getSharedPreferences(PrefKeys.PREF_AD, Context.MODE_PRIVATE).edit()
                .putBoolean(Purchases.Product.REMOVE_AD.getPreferenceKey(), true).apply();
        MainActivity activity = launch().get();
        banner = (ViewGroup) activity.findViewById(R.id.lvAdsGoogle);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        selectPage(activity, 3);
        assertEquals(View.GONE, moreAdSlot(activity).getVisibility());
    }

    @Test
    public void interstitialOnTheAdActionAndOnTheFifthPageChange() throws Exception {
        MainActivity activity = launch().get();
        // The ad menu action opens the interstitial at once; it is dismissed so the identity
        // checks below can tell a new dialog from this one.
        shadowOf(activity).clickMenuItem(R.id.action_ad);
        assertEquals(activity.getString(R.string.ad_close), interstitialText());
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();

        // After the dismissal, four page changes leave this dialog as the latest one, and the
        // fifth change below opens a new dialog that is showing.
        for (int page : new int[]{2, 0, 2, 0}) {
            selectPage(activity, page);
        }
        assertSame(first, ShadowDialog.getLatestDialog());
        selectPage(activity, 2);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreTabAdSlotLoadsAtMostOncePerMinute() throws Exception {
        MainActivity activity = launch().get();
        selectPage(activity, 3);
        assertEquals(View.VISIBLE, moreAdSlot(activity).getVisibility());
        View ad = moreAdSlot(activity).getChildAt(0);

        selectPage(activity, 0);
        selectPage(activity, 3);
        // Coming back within the minute keeps the very same ad view instance.
        assertSame(ad, moreAdSlot(activity).getChildAt(0));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Relies on getItem returning the fragment instance that is on screen, because the field
        // is set on that instance.
        MoreFragment more = (MoreFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        // Sets the private lastAdTime field by name to 61 s ago, one second past the minute, so
        // the next visit loads a new view; renaming the field fails only at run time.
        ReflectionHelpers.setField(more, "lastAdTime", System.currentTimeMillis() - 61000);
        selectPage(activity, 0);
        selectPage(activity, 3);
        assertNotSame(ad, moreAdSlot(activity).getChildAt(0));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity activity = launch().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Runs pending main-looper work so the confirmation dialog exists before its message is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.exit_confirm), dialogMessage());
        // Negative closes the dialog and keeps the activity; the same KeyEvent is sent again
        // below, and positive finishes the activity.
        clickDialogButton(R.id.dialog_negative);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogButton(R.id.dialog_positive);
        assertTrue(activity.isFinishing());
    }
}
