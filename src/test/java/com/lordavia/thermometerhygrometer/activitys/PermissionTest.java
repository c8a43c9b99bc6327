/*
 * Robolectric tests of the location permission flow in MainActivity. The first launch requests
 * ACCESS_FINE_LOCATION with code 1024. A grant starts locating, and an empty result does nothing.
 * A denial explains why, then offers the app's settings page or closes the screen. In the GDPR
 * case a message dialog comes before the request, and the More tab shows a switch bound to the
 * collection flag. Results are delivered by calling onRequestPermissionsResult directly, since the
 * shadow only records the request.
 */
package com.lordavia.thermometerhygrometer.activitys;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.cuebiq.cuebiqsdk.model.persistence.PersistenceManagerFactory;
import com.lordavia.thermometerhygrometer.AppTestCase;
import com.lordavia.thermometerhygrometer.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PermissionTest extends AppTestCase {
    /**
     * The one-permission array that results carry, matching what the first launch asks for.
     */
    private static final String[] FINE_LOCATION = {ACCESS_FINE_LOCATION};

    @Test
    public void firstStartRequestsLocationWith1024AndLocatesWhenGranted() throws Exception {
        MainActivity activity = launch().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        setDevice(true, true, null);
        // After the grant the activity starts locating, which shows as the tips_location text in
        // tv_location.
        activity.onRequestPermissionsResult(1024, FINE_LOCATION, new int[]{PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.tips_location),
                ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void interruptedRequestDoesNotLocate() throws Exception {
        setDevice(false, true, null);
        MainActivity activity = launch().get();
        // Android delivers empty arrays when a request is interrupted; the activity must not start
        // locating then.
        activity.onRequestPermissionsResult(1024, new String[0], new int[0]);
        assertNotEquals(activity.getString(R.string.tips_location),
                ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void denialExplainsOpensTheAppSettingsOrCloses() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        activity.onRequestPermissionsResult(1024, FINE_LOCATION, new int[]{PERMISSION_DENIED});
        // Kept so the test can check later that resuming closes it.
        Dialog denial = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.desc_access_fine_location), dialogMessage());
        // Positive opens the system page of this app's details, addressed as "package:" followed
        // by the package name.
        clickDialogButton(R.id.dialog_positive);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        setDevice(true, true, null);
        // After the device state changes, pausing and resuming the activity closes the denial
        // dialog.
        controller.pause().resume();
        assertFalse(denial.isShowing());

        activity.onRequestPermissionsResult(1024, FINE_LOCATION, new int[]{PERMISSION_DENIED});
        // A second denial, answered with negative, finishes the activity.
        clickDialogButton(R.id.dialog_negative);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void gdprCaseExplainsThenRequestsWith1024() throws Exception {
        // With a German locale and the GDPR flag stored in PersistenceManagerFactory's
        // preferences, launch shows an AlertDialog and requests nothing yet.
        PersistenceManagerFactory.get().storeIsGDPRCountry(app, true);
        MainActivity activity = launch().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(activity.getString(R.string.desc_access_fine_location)));

        // OK asks through PermissionHelper for the manifest permissions not yet granted; idling
        // the looper runs the click so the request is recorded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void cuebiqSwitchShowsAndSetsTheSdkCollection() throws Exception {
        PersistenceManagerFactory.get().storeIsGDPRCountry(app, true);
        // Both flags are stored before launch so the More tab shows the switch, checked.
        CuebiqSDK.enableSDKCollection(app);
        MainActivity activity = launch().get();
        selectPage(activity, 3);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.findViewById(R.id.ll_openCuebiq).getVisibility());
        Switch collection = (Switch) pager.findViewById(R.id.openCuebiq);
        assertTrue(collection.isChecked());

        // Each click flips the stored collection flag: first off, then on again.
        collection.performClick();
        assertFalse(PersistenceManagerFactory.get().isSDKCollectionEnabled(app));
        collection.performClick();
        assertTrue(PersistenceManagerFactory.get().isSDKCollectionEnabled(app));
    }
}
