/*
 * Base class for Robolectric tests that start the app the way a device does. Each test first
 * resets permissions and static flags, and setDevice sets up location permission, GPS and the last
 * fix. launch starts the manifest's launcher activity. The remaining helpers run the main looper
 * and read views and dialogs.
 */
package com.lordavia.thermometerhygrometer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lordavia.thermometerhygrometer.activitys.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Puts the device in a state and starts the app's launcher activity in it, as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;
    protected LocationManager locationManager;

    @Before
    public void resetDevice() {
        // The Robolectric application for this test; every shadow below acts on it.
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Normal permissions are granted when the app is installed.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Static fields keep their values across tests, so they are reset here before each one.
        MainActivity.isLoadingWeather = false;
        MyApplication.clickCount = 0;
    }

    /**
     * The user's answer to the location permission, GPS on or off, and the last fix (none when
     * null).
     */
    protected void setDevice(boolean granted, boolean gpsOn, Location lastKnown) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Only the GPS provider is set up, both its enabled state and its last fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, lastKnown);
    }

    protected static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both clocks are set to now, so the fix carries current wall-clock and elapsed-time
        // stamps.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @SuppressWarnings("unchecked")
    protected ActivityController<MainActivity> launch() throws ClassNotFoundException {
        // The launcher is looked up from the manifest rather than named, so the test starts
        // whatever a device would; the cast assumes it is MainActivity.
        String launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .getComponent().getClassName();
        // setup drives the activity through create, start, resume and visible, as a device would.
        return Robolectric.buildActivity((Class<MainActivity>) Class.forName(launcher)).setup();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds of 10 ms, about ten seconds. A timeout is not reported, so callers
        // must check the condition themselves afterwards.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs the tasks that were posted while the last check passed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void selectPage(MainActivity activity, int page) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(page);
        // Idling lets the page-change callbacks run before the test reads anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The message of the latest dialog that the app built on dialog_alert.
     */
    protected static String dialogMessage() {
        // The latest dialog must contain the dialog_message view, as CustomAlertDialog does.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    protected static void clickDialogButton(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        // Idling runs any work that the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(MainActivity activity, int pagerChildId) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // The lookup is limited to the pager's children, so ids are found on the pager's own
        // pages.
        return ((TextView) pager.findViewById(pagerChildId)).getText().toString();
    }
}
