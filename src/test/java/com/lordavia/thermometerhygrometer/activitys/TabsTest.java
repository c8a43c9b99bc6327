/*
 * Robolectric tests of what the four tab pages show. A tap on the temperature label switches
 * between ℉ and ℃ and keeps the choice. The bar, wave and needle views take their values from the
 * shared weather object. The More page's rows open store pages or a share dialog. Tests change
 * MyApplication.getWeather() in place and call refreshPages so the pages read it again; views are
 * found through the pager because they live in its pages.
 */
package com.lordavia.thermometerhygrometer.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.AppTestCase;
import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.R;
import com.lordavia.thermometerhygrometer.adapter.TabPagerAdapter;
import com.lordavia.thermometerhygrometer.view.DashboardView;
import com.lordavia.thermometerhygrometer.view.VerticalProgressView;
import com.lordavia.thermometerhygrometer.view.WaveProgressView;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

public class TabsTest extends AppTestCase {
    private static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.view_pager);
    }

    /**
     * notifyDataChanged makes the pages read the weather object again after a test has changed it.
     */
    private static void refreshPages(MainActivity activity) {
        ((TabPagerAdapter) pager(activity).getAdapter()).notifyDataChanged();
    }

    @Test
    public void temperatureTapTogglesTheRememberedUnitAndTheBarRises() throws Exception {
        MainActivity activity = launch().get();
        final VerticalProgressView bar = (VerticalProgressView) pager(activity).findViewById(R.id.verticalPb);
        // The bar animates in real time, so this polls until it reaches 49; the sleep then checks
        // that it stops there and does not overshoot.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bar.getCurrent() >= 49;
            }
        });
        Thread.sleep(100);
        assertEquals(49, bar.getCurrent());

        TextView label = (TextView) pager(activity).findViewById(R.id.temp);
        // The default 32 ℉ is 0 ℃, since (32 − 32) × 5 / 9 = 0. A fresh launch shows ℃ too, so the
        // unit is stored, and a second tap turns back to ℉.
        label.performClick();
        assertEquals("0 ℃", label.getText().toString());
        assertEquals("0 ℃", text(launch().get(), R.id.temp));
        label.performClick();
        assertEquals("32 ℉", label.getText().toString());
    }

    @Test
    public void humidityShowsItsLabelAndWaveLevel() throws Exception {
        MainActivity activity = launch().get();
        MyApplication.getWeather().getMain().setHumidity(81);
        refreshPages(activity);

        // The label shows the humidity as given, 81, while the wave reports 83, so the wave level
        // is not the humidity value itself.
        assertEquals("81 ％", text(activity, R.id.tv_hum));
        assertEquals(83, ((WaveProgressView) pager(activity).findViewById(R.id.wPview)).getCurrent());
    }

    @Test
    public void pressureShowsItsLabelAndTheNeedleMovesAfterTheDelay() throws Exception {
        MainActivity activity = launch().get();
        // Two seconds of idling lets the needle settle on the default 1010 hPa before the pressure
        // changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MyApplication.getWeather().getMain().setPressure(1013.7);
        refreshPages(activity);
        DashboardView dashboard = (DashboardView) pager(activity).findViewById(R.id.dv_pressure);

        // The label drops the fraction: 1013.7 shows as 1013, not 1014.
        assertEquals("1013 hPa", text(activity, R.id.tv_airp));
        // 700 ms after the refresh the needle still reads 1010, and 1.7 s after it the needle has
        // reached 1013.7, so it moves only after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(1010, dashboard.getValue(), 0.01);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1013.7, dashboard.getValue(), 0.01);
    }

    @Test
    public void moreRowsOpenTheStorePagesAndShareTheApp() throws Exception {
        MainActivity activity = launch().get();
        selectPage(activity, 3);
        int[] rows = {R.id.ll_comment, R.id.ll_getpro, R.id.ll_protips, R.id.ll_moreapp};
        // Each row's expected store path, paired with rows by index; the last entry only checks
        // the prefix, so the developer id is not pinned.
        String[] pages = {"store/apps/details?id=com.lordavia.thermometerhygrometer",
                "store/apps/details?id=com.example.thermometerhygrometer.pro", "redeem", "store/apps/developer?id="};
        for (int i = 0; i < rows.length; i++) {
            pager(activity).findViewById(rows[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // The data string is the failure message, so a wrong address shows up in the report.
            assertTrue(intent.getDataString(), intent.getDataString().startsWith("https://play.google.com/" + pages[i]));
        }

        // Share asks first; after positive, the started intent wraps the text/plain send intent in
        // EXTRA_INTENT, as a chooser does.
        pager(activity).findViewById(R.id.ll_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogButton(R.id.dialog_positive);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Thermometer Hygrometer https://play.google.com/store/apps/details?id=com.lordavia.thermometerhygrometer",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
