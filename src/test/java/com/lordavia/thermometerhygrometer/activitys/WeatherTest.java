/*
 * Robolectric tests of fetching and showing the weather in MainActivity, against a local
 * WeatherServer that the JVM's HTTP proxy setting points the app at. A location fix, stored
 * coordinates or pull-to-refresh each lead to a request. The answer for the station nearest those
 * coordinates fills the location bar and the three readings. Failures lead to dialogs: no network,
 * a failed fetch with retry, GPS off, or a failed fix. Fetches finish asynchronously, so tests
 * poll with waitFor until they end.
 */
package com.lordavia.thermometerhygrometer.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.AppTestCase;
import com.lordavia.thermometerhygrometer.R;
import com.lordavia.thermometerhygrometer.constant.PrefKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import weather.WeatherServer;

public class WeatherTest extends AppTestCase {
    /**
     * A new server per test, started before it and stopped after; the proxy properties stay set
     * after stop, so a stopped server makes fetches fail.
     */
    private WeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = WeatherServer.startAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String location(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_location)).getText().toString();
    }

    /**
     * Done when no load is running and the location bar no longer shows the tips_location text.
     */
    private void waitForFetch(final MainActivity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MainActivity.isLoadingWeather && !activity.getString(R.string.tips_location).equals(location(activity));
            }
        });
    }

    @Test
    public void launchShowsFourTabsAndTheDefaultWeather() throws Exception {
        MainActivity activity = launch().get();

        // Before any fetch the pages show the defaults: 32 ℉, 0 ％ and 1010 hPa.
        assertEquals(4, ((TabWidget) activity.findViewById(android.R.id.tabs)).getTabCount());
        assertEquals("32 ℉", text(activity, R.id.temp));
        assertEquals("0 ％", text(activity, R.id.tv_hum));
        assertEquals("1010 hPa", text(activity, R.id.tv_airp));
    }

    @Test
    public void firstLocationUpdateFetchesAndShowsTheWeather() throws Exception {
        setDevice(true, true, null);
        MainActivity activity = launch().get();
        // A fix at 35.6, 139.7 makes the server pick the Tokyo row of stations.csv; the readings
        // come from that row, and the latitude is kept in PREF_LOCATION.
        shadowOf(locationManager).simulateLocation(location(35.6, 139.7));
        waitForFetch(activity);

        assertEquals("JP, Tokyo", location(activity));
        assertEquals("69 ℉", text(activity, R.id.temp));
        assertEquals("55 ％", text(activity, R.id.tv_hum));
        assertEquals("1019 hPa", text(activity, R.id.tv_airp));
        // The latitude is stored as a float, hence the 0.001 tolerance.
        assertEquals(35.6f, app.getSharedPreferences(PrefKeys.PREF_LOCATION, Context.MODE_PRIVATE)
                .getFloat(PrefKeys.KEY_LATITUDE, 0), 0.001f);
    }

    @Test
    public void noNetworkOffersTheSettingsAndClosesTheScreen() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; the dialog's positive button opens system
        // settings and finishes the activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        setDevice(true, true, location(51.5, 0));
        MainActivity activity = launch().get();

        assertEquals(activity.getString(R.string.dialog_title_net_error), dialogMessage());
        clickDialogButton(R.id.dialog_positive);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedFetchOffersARetryWithTheStoredCoordinates() throws Exception {
        // The server is stopped before launch, so the first fetch for the stored 52.5, 13.4 fails
        // and offers a retry.
        server.stop();
        setDevice(true, true, location(52.5, 13.4));
        MainActivity activity = launch().get();
        waitForFetch(activity);
        assertEquals(activity.getString(R.string.toast_net_try_again), dialogMessage());

        // Restarted before the retry click; the retry reuses the same coordinates and now gets the
        // Berlin row.
        server = WeatherServer.startAsProxy();
        clickDialogButton(R.id.dialog_positive);
        waitForFetch(activity);
        assertEquals("DE, Berlin", location(activity));
    }

    @Test
    public void pullToRefreshFetchesEachTimeAndAStartShowsTheCachedAnswer() throws Exception {
        // Only coordinates are stored; the refresh fetches for them, and the nearest row is
        // Sydney.
        app.getSharedPreferences(PrefKeys.PREF_LOCATION, Context.MODE_PRIVATE).edit()
                .putFloat(PrefKeys.KEY_LATITUDE, -33.9f).putFloat(PrefKeys.KEY_LONGITUDE, 151.2f).apply();
        MainActivity activity = launch().get();
        // Reads SwipeRefreshLayout's private mListener by name to trigger a refresh without a
        // swipe gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(
                activity.findViewById(R.id.srfl_refresh), "mListener");
        refresh.onRefresh();
        waitForFetch(activity);
        assertTrue(location(activity).startsWith("AU, Sydney"));

        // New coordinates and the obtained flag; the second refresh fetches again and does not
        // reuse the last answer.
        app.getSharedPreferences(PrefKeys.PREF_LOCATION, Context.MODE_PRIVATE).edit()
                .putFloat(PrefKeys.KEY_LATITUDE, 35.6f).putFloat(PrefKeys.KEY_LONGITUDE, 139.7f)
                .putBoolean(PrefKeys.KEY_LOCATION_OBTAINED, true).apply();
        refresh.onRefresh();
        waitForFetch(activity);
        assertEquals("JP, Tokyo", location(activity));

        // With the server down, a new launch shows the try-again toast and keeps the last answer,
        // Tokyo.
        server.stop();
        activity = launch().get();
        assertEquals(activity.getString(R.string.toast_try_again_without_data), ShadowToast.getTextOfLatestToast());
        assertEquals("JP, Tokyo", location(activity));
    }

    @Test
    public void locationBarTapChecksGpsAndReportsAFailedFix() throws Exception {
        // With setDevice's second flag false, tapping the location bar asks to open GPS, and
        // positive starts the location settings for a result.
        setDevice(true, false, null);
        MainActivity activity = launch().get();
        activity.findViewById(R.id.fl_location).performClick();
        assertEquals(activity.getString(R.string.dialog_tip_open_gps), dialogMessage());
        clickDialogButton(R.id.dialog_positive);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        setDevice(true, true, null);
        // Now the tap starts locating, and a null fix handed to the listener leads, after idling,
        // to the failure dialog.
        activity.findViewById(R.id.fl_location).performClick();
        assertEquals(activity.getString(R.string.tips_location), location(activity));
        activity.locationListener.onLocationChanged((android.location.Location) null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.dialog_location_fail), dialogMessage());
    }
}
