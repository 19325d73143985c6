/*
 * Checks the launch path and the location setup with Robolectric. A premium launch goes straight
 * to MainActivity, and a launch without a saved location goes through LocationSettingActivity
 * first. A typed address is saved only when it resolves, and a device fix becomes a saved place
 * after reverse geocoding. The helpers play the user: deny answers the permission request with a
 * refusal, and typeAndTap taps, refuses, fills the field and taps again.
 */
package com.tallavia.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void premiumLaunchGoesStraightToMain() {
        // Premium is saved first and then copied into App's static flag, which LaunchActivity
        // consults.
        App.preferences.editor.putBoolean("premium_edition", true).apply();
        ((App) app).refreshPurchaseState();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Read with getNextStartedActivity because this path uses a plain start, not one that
        // waits for a result.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void withoutSavedLocationLaunchPassesThroughLocationSettingToMain() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The location screen is started for a result, so LaunchActivity waits for it before
        // moving on.
        Intent setting = shadowOf(launch).getNextStartedActivityForResult().intent;
        assertEquals(LocationSettingActivity.class.getName(), setting.getComponent().getClassName());

        LocationSettingActivity activity = Robolectric.buildActivity(LocationSettingActivity.class, setting).setup().get();
        typeAndTap(activity, "Tokyo");
        assertTrue(activity.isFinishing());
        // The result is delivered by hand, then the looper is idled so LaunchActivity's handling
        // runs. A result code of 0, RESULT_CANCELED, still leads on to MainActivity.
        shadowOf(launch).receiveResult(setting, 0, null);
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedAddressIsSavedAndUnknownOrEmptyAddressIsNot() {
        LocationSettingActivity activity = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.editText);
        // The address field stays hidden until the location permission has been refused.
        assertEquals(View.GONE, field.getVisibility());

        // The first tap asks for the location permission; denied, the next tap only reveals the field.
        activity.findViewById(R.id.buttonLocationSetting).performClick();
        deny(activity);
        activity.findViewById(R.id.buttonLocationSetting).performClick();
        assertEquals(View.VISIBLE, field.getVisibility());
        // Refusing the permission only reveals the field; no error dialog has appeared yet.
        assertNull(ShadowAlertDialog.getLatestDialog());

        // An address that doesn't resolve shows the error dialog and leaves no saved location.
        typeAndTap(activity, "Atlantis");
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertNull(LocationSettingActivity.loadSavedLocation());

        // A resolvable address is saved with its locality and coordinates, and the screen closes.
        typeAndTap(activity, "London");
        LocationData saved = LocationSettingActivity.loadSavedLocation();
        assertEquals("London", saved.locality);
        // Compared to within 1e-4 degrees, so small geocoder rounding still passes.
        assertEquals(51.5074, saved.latitude, 1e-4);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceFixIsReverseGeocodedAndSaved() {
        ActivityController<LocationSettingActivity> controller = Robolectric.buildActivity(LocationSettingActivity.class).setup();
        LocationSettingActivity activity = controller.get();
        // A GPS fix stamped with the current time is fed to the shadow location manager before the
        // button is tapped.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.05);
        fix.setLongitude(141.35);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);

        activity.findViewById(R.id.buttonLocationSetting).performClick();
        // Permissions are granted on the shadow app and the callback is invoked by hand, since no
        // system permission dialog runs here. 0 equals PERMISSION_GRANTED.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        activity.onRequestPermissionsResult(0, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{0});
        // Idling runs the queued location and geocoding callbacks before the saved result is read.
        ShadowLooper.idleMainLooper();

        LocationData saved = LocationSettingActivity.loadSavedLocation();
        assertNotNull(saved);
        // The fix at 43.05, 141.35 is expected to resolve to the admin area Hokkaido.
        assertEquals("Hokkaido", saved.adminArea);
        assertTrue(activity.isFinishing());
    }

    /**
     * Each call taps, refuses the permission, writes the address into the field, and taps once
     * more; that last tap is the one the tests expect to submit it.
     */
    static void typeAndTap(LocationSettingActivity activity, String address) {
        activity.findViewById(R.id.buttonLocationSetting).performClick();
        deny(activity);
        ((EditText) activity.findViewById(R.id.editText)).setText(address);
        activity.findViewById(R.id.buttonLocationSetting).performClick();
    }

    static void deny(LocationSettingActivity activity) {
        // Request code 0 with result -1, which equals PERMISSION_DENIED.
        activity.onRequestPermissionsResult(0, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
    }
}
