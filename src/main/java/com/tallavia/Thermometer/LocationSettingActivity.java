/*
 * Screen that obtains the user's place and saves it as JSON in preferences. The button uses the
 * device location when coarse permission is held, requests fine permission otherwise, and falls
 * back to a typed address that is forward-geocoded. Any successful geocode goes through
 * saveLocation and then finishes, returning to the caller. The static saveLocation and
 * loadSavedLocation are shared with LaunchActivity, and a native ad fills the leftover height for
 * unpurchased users.
 */
package com.tallavia.Thermometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;

import java.util.List;

public class LocationSettingActivity extends AppCompatActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A stored value of 0 is replaced with the current time on first visit, starting the
        // review-dialog timer.
        if (App.preferences.getLong("lastTime_ReviewDialog") == 0) {
            App.preferences.putLong(System.currentTimeMillis(), "lastTime_ReviewDialog");
        }

        permissionHelper = new NotificationPermissionRequester(this);
        // Computed once on creation, it picks first-run mode, with no return button, or edit mode,
        // with the first-run message hidden.
        needsLocation = loadSavedLocation() == null;

        geocoder = new Geocoder(this);

        setContentView(R.layout.activity_location_setting);

        addressInput = findViewById(R.id.editText);

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        findViewById(R.id.buttonLocationSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Coarse is checked but fine is requested, and granting fine also grants coarse.
                final boolean hasLocationPermission = ContextCompat.checkSelfPermission(permissionHelper.activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;

                if (hasLocationPermission) {
                    requestCurrentLocation();
                } else {
                    // When requestPermission returns false, manual entry takes over. A click with
                    // an empty box only reveals the field, and a later click geocodes the typed
                    // text.
                    if (!permissionHelper.requestPermission("android.permission.ACCESS_FINE_LOCATION")) {
                        addressInput.setVisibility(View.VISIBLE);
                        final String address = addressInput.getText().toString();
                        if (!address.equals("")) {
                            try {
                                // Only the first match is requested; an empty list or an exception
                                // such as a geocoder IOException shows the error dialog instead of
                                // finishing.
                                final List<Address> list = geocoder.getFromLocationName(address, 1);
                                if (list.size() > 0) {
                                    LocationSettingActivity.saveLocation(list);
                                    finish();
                                } else {
                                    showGeocodeError();
                                }
                            } catch (Throwable e) {
                                App.recordException(e);
                                showGeocodeError();
                            }
                        }
                    }
                }
            }
        });

        if (needsLocation) {
            findViewById(R.id.imageButtonReturn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.textViewFirstMessage).setVisibility(View.GONE);

            findViewById(R.id.imageButtonReturn).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    finish();
                }
            });
        }

        if (App.isPurchased()) {
            findViewById(R.id.frameLayoutNativeAd).setVisibility(View.GONE);
        } else {
            final Point point = new Point();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
            // Ad height is the smaller of leftover screen height and 80% of width; for 1080×2340
            // with content_height 1500 px, min(840, 864) gives 840.
            final int adHeightLimit = point.y - getResources().getDimensionPixelSize(R.dimen.content_height);
            final int adWidthLimit = (int) (point.x * 0.8f);
            findViewById(R.id.frameLayoutNativeAd).getLayoutParams().height = Math.min(adHeightLimit, adWidthLimit);
            adManager = new AdManager(this);
            adManager.setBackgroundColor(getResources().getColor(R.color.background));
            adManager.loadNativeAd();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 0 is handled, and coarse is re-checked because a fine grant includes
        // it; the outcome is logged either way.
        if (requestCode == 0) {
            if (ContextCompat.checkSelfPermission(permissionHelper.activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                requestCurrentLocation();
                App.logEvent("request_location_permission", "result", "granted");
            } else {
                App.logEvent("request_location_permission", "result", "denied");
            }
        }
    }

    @SuppressLint("MissingPermission")
    public final void requestCurrentLocation() {
        // Binding the listener to this activity removes it when the activity stops, so a late
        // result does not touch a stopped screen.
        locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Object>() {
            @Override
            public final void onSuccess(Object x) {
                // A null last location, for example with no recent fix, drops to manual entry with
                // the error dialog.
                if (x != null) {
                    final Location location = (Location) x;

                    try {
                        final List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (list.size() > 0) {
                            saveLocation(list);
                            finish();
                        } else {
                            addressInput.setVisibility(View.VISIBLE);
                            showGeocodeError();
                        }
                    } catch (Throwable e) {
                        addressInput.setVisibility(View.VISIBLE);
                        showGeocodeError();
                        App.recordException(e);
                    }
                } else {
                    addressInput.setVisibility(View.VISIBLE);
                    showGeocodeError();
                }
            }
        });
    }

    public final void showGeocodeError() {
        final ErrorDialog dialog = new ErrorDialog(this);
        final Activity activity = dialog.activity;
        final String message = activity.getString(R.string.geocode_error_message);
        final TextView messageView = dialog.messageView;
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        dialog.setPositiveButtonListener(null);
        // Skipping show on a finishing activity avoids attaching a dialog to a window that is
        // going away.
        if (!activity.isFinishing()) {
            dialog.alertDialog.show();
        }
    }

    /**
     * needsLocation is true when nothing was saved at creation.
     */
    public boolean needsLocation;
    public EditText addressInput;
    public FusedLocationProviderClient locationClient;
    public Geocoder geocoder;
    public NotificationPermissionRequester permissionHelper;
    public AdManager adManager;


    public static void saveLocation(final List<Address> list) {

        // Callers pass a non-empty list and only the first match is used.
        final Address address = list.get(0);

        // getMaxAddressLineIndex returns -1 when there are no lines, giving an empty array; an
        // index of 1 gives two lines, 0 and 1.
        final int maxAddressLineIndex = address.getMaxAddressLineIndex() + 1;
        final String[] addressLine = new String[maxAddressLineIndex];

        for (int i = 0; i < maxAddressLineIndex; i++) {
            addressLine[i] = address.getAddressLine(i);
        }

        final LocationData locationData = new LocationData(address.getLatitude(), address.getLongitude(), addressLine, address.getCountryName(), address.getCountryCode(), address.getPostalCode(), address.getAdminArea(), address.getSubAdminArea(), address.getLocality(), address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare(), address.getFeatureName());
        final AppPreferences preferences = App.preferences;
        final Gson gson = new Gson();
        // apply writes in the background, but the in-memory preferences update at once, so an
        // immediate loadSavedLocation sees the new value.
        preferences.editor.putString("locationData", gson.toJson(locationData, LocationData.class)).apply();
        // The cached reading is of the previous place: the next fetch calls the API for this one.
        preferences.putLong(0, "apiCallLastTimeMillis");
    }

    public static LocationData loadSavedLocation() {
        final Gson gson = new Gson();
        final SharedPreferences sharedPreferences = App.preferences.sharedPreferences;
        final String json = sharedPreferences.getString("locationData", null);
        // With the key absent the JSON is null and Gson returns null, which callers read as no
        // saved location.
        return gson.fromJson(json, LocationData.class);
    }
}
