/*
 * Drives the main weather screen. On resume it reloads the saved location, counts sessions and
 * fetches current conditions, reusing a four-hour response cache kept in preferences. It then
 * renders temperature, feels-like, humidity and a discomfort index on the main thread. Header tabs
 * switch the visible panel and persist the choice; tab taps and settings visits arm
 * interstitialPending, which maybeShowInterstitial consumes under a time limit. Only unpurchased
 * users get the native ad slot, ad manager and back-press finish dialog, while PurchaseListener
 * acknowledges purchases and stores owned SKUs.
 */
package com.tallavia.Thermometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Minimum gap between notification permission requests in onStart. It is three days by default
     * and is compared with a strict greater-than.
     */
    public static long permissionRetryIntervalMillis = DateUtils.DAY_IN_MILLIS * 3;
    /**
     * Minimum gap between interstitial shows in maybeShowInterstitial, one minute by default.
     */
    public static long interstitialIntervalMillis = DateUtils.MINUTE_IN_MILLIS;
    /**
     * Read in onResume: any value above 4 opens a non-cancelable update dialog over the screen.
     */
    public static int forceUpdateVersionCode;
    /**
     * Appended to the weather request; while it is null, fetchWeather sends nothing and only sets
     * weatherRequestPending.
     */
    public static String apiKey;
    public final String units = "metric";
    public final String language = Locale.getDefault().getLanguage();
    public final Handler handler = new Handler();
    public final Locale locale = Locale.getDefault();
    /**
     * A single Runnable reused by fetchWeather's callback to get back to the thread that created
     * the activity and its handler.
     */
    public final Runnable updateUiTask = this::updateWeatherViews;
    /**
     * Set when fetchWeather runs while apiKey is still null.
     */
    public boolean weatherRequestPending;
    public App app;
    /**
     * Reloaded on every resume; fetchWeather reads its coordinates and getLocationName reads its
     * place names.
     */
    public LocationData location;
    /**
     * Last parsed API response, from the cache or the network; updateWeatherViews reads its "main"
     * object.
     */
    public JSONObject weatherData;
    public TextView temperatureView;
    public TextView feelsLikeView;
    public TextView humidityView;
    public TextView comfortView;
    public TextView locationView;
    public TextView contentsView;
    public LinearLayout temperaturePanel;
    public LinearLayout humidityPanel;
    public LinearLayout comfortPanel;
    public TextView headerTemperatureView;
    public TextView headerHumidityView;
    public TextView headerComfortView;
    public ImageView headerTemperatureIcon;
    public ImageView headerHumidityIcon;
    public ImageView headerComfortIcon;
    public TextView comfortFaceView;
    public TextView dateView;
    public ReviewManager reviewManager;
    /**
     * Set once a review request is made on back press, so the next back press finishes the
     * activity directly.
     */
    public boolean exitRequested = false;
    /**
     * Created only for unpurchased users in onCreate, so null here means no ads of any kind.
     */
    public AdManager interstitialAdManager;
    /**
     * Armed by tab taps, a settings visit or a purchase notification. It is cleared only when
     * maybeShowInterstitial passes all its checks, so a throttled request waits for a later resume
     * or tap.
     */
    public boolean interstitialPending = false;
    public BillingManager billingManager;
    public NotificationPermissionRequester permissionRequester;

    /**
     * Built in onCreate only when ads are enabled; it holds a native ad and the exit buttons.
     */
    public AlertDialog finishDialog;
    /**
     * Must be true before back press shows finishDialog; while false, the default back behavior
     * runs.
     */
    public static boolean finishDialogEnabled = false;

    @Override
    public final void onBackPressed() {
        // A second back press after a review request exits without asking again.
        if (exitRequested) {
            finish();
            return;
        }

        int sessionNum = App.preferences.getInt("sessionNum");
        int uncaughtException = App.preferences.getInt("uncaughtException");
        // A true result means a review was requested, and that takes the place of the finish
        // dialog for this press.
        exitRequested = reviewManager.requestReview(sessionNum, uncaughtException);
        if (!exitRequested) {
            // With ads and the dialog both enabled, the press does not leave the screen and only
            // shows the dialog. Without them, the default back handling runs.
            if (interstitialAdManager != null && finishDialogEnabled) {
                if (finishDialog != null && !isFinishing()) {
                    finishDialog.show();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App)getApplication();

        reviewManager = new ReviewManager(this);
        billingManager = new BillingManager(this, new PurchaseListener());
        permissionRequester = new NotificationPermissionRequester(this);

        Intent intent = getIntent();
        String action = getIntent().getAction();
        String from = intent.getStringExtra("from");
        // The source extra is removed after reading, so later reads of this intent find no source.
        intent.removeExtra("from");
        if (from != null) {
            // Tile launches only log the action. Notification launches also clear
            // AppOpenManager.enabled and route by action: "update" opens the store page, and
            // "PurchaseActivity" opens SettingsActivity for users who have not bought.
            if (from.contains("TileService") && action != null) {
                App.logEvent("tile_service", "action", action);
            } else if (from.equals("notification")) {
                AppOpenManager.enabled = false;
                App.logEvent("notification", "action", "open");
                if (action != null) {
                    if (action.equals("update")) {
                        reviewManager.openStorePage();
                    } else if (action.equals("PurchaseActivity") && !App.isPurchased()) {
                        // Arming the interstitial before leaving lets the maybeShowInterstitial
                        // call in onResume show one when the user returns.
                        interstitialPending = true;
                        Intent purchaseIntent = new Intent(this, SettingsActivity.class);
                        purchaseIntent.setAction(action);
                        startActivity(purchaseIntent);
                    }
                }
            }
        }

        setContentView(R.layout.activity_main);

        // Each header tab stores its panel id (0, 1 or 2), redraws the selection, then arms and
        // tries an interstitial. The three listeners differ only in the id.
        findViewById(R.id.linearLayoutHeaderTemperature).setOnClickListener(view -> {
            App.preferences.putInt(0, "activeContentsId");
            updateContentsSelection();
            interstitialPending = true;
            maybeShowInterstitial();
        });

        findViewById(R.id.linearLayoutHeaderHumidity).setOnClickListener(view -> {
            App.preferences.putInt(1, "activeContentsId");
            updateContentsSelection();
            interstitialPending = true;
            maybeShowInterstitial();
        });

        findViewById(R.id.linearLayoutHeaderComfort).setOnClickListener(view -> {
            App.preferences.putInt(2, "activeContentsId");
            updateContentsSelection();
            interstitialPending = true;
            maybeShowInterstitial();
        });

        // Settings only arms the interstitial; onResume shows it, if the interval allows, when the
        // user comes back.
        findViewById(R.id.linearLayoutHeaderSettings).setOnClickListener(view -> {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
            interstitialPending = true;
        });

        temperatureView = findViewById(R.id.textViewTemperature);
        feelsLikeView = findViewById(R.id.textViewTemperatureFeelsLike);
        humidityView = findViewById(R.id.textViewHumidity);
        comfortView = findViewById(R.id.textViewComfort);
        TextView uviView = findViewById(R.id.textViewUvi);
        locationView = findViewById(R.id.textViewLocation);
        contentsView = findViewById(R.id.textViewContents);
        comfortFaceView = findViewById(R.id.textViewComfortFace);
        temperaturePanel = findViewById(R.id.linearLayoutTemperature);
        humidityPanel = findViewById(R.id.linearLayoutHumidity);
        comfortPanel = findViewById(R.id.linearLayoutComfort);
        headerTemperatureView = findViewById(R.id.textViewHeaderTemperature);
        headerHumidityView = findViewById(R.id.textViewHeaderHumidity);
        headerComfortView = findViewById(R.id.textViewHeaderComfort);
        headerTemperatureIcon = findViewById(R.id.imageViewHeaderTemperature);
        headerHumidityIcon = findViewById(R.id.imageViewHeaderHumidity);
        headerComfortIcon = findViewById(R.id.imageViewHeaderComfort);
        dateView = findViewById(R.id.textViewDate);

        // For the US locale the unit label becomes Fahrenheit, to match the conversion in
        // updateWeatherViews.
        if (locale.equals(Locale.US)) {
            TextView temperatureUnit = findViewById(R.id.textViewTemperatureUnit);
            temperatureUnit.setText("℉");
        }

        if (App.isPurchased()) {
            findViewById(R.id.frameLayoutNativeAd).setVisibility(View.GONE);
        } else {
            // The native ad slot gets the smaller of two sizes: the screen height left after
            // content_height, and 80% of the screen width. For example, a 1080x2340 screen with a
            // 1500 px content height gives min(840, 864) = 840 px.
            Point point = new Point();
            WindowManager manager = (WindowManager)getSystemService(WINDOW_SERVICE);
            manager.getDefaultDisplay().getSize(point);
            int height = point.y - getResources().getDimensionPixelSize(R.dimen.content_height);
            int width = (int)(point.x * 0.8f);
            findViewById(R.id.frameLayoutNativeAd).getLayoutParams().height = Math.min(height, width);
            interstitialAdManager = new AdManager(this);
            interstitialAdManager.setBackgroundColor(getResources().getColor(R.color.background));
            interstitialAdManager.loadAds();

            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_finish, findViewById(R.id.linearLayoutFinish));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            finishDialog = builder.create();
            // The transparent window background means only the inflated layout is drawn.
            finishDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            FrameLayout frameLayout = dialogView.findViewById(R.id.frameLayout);
            // The native ad is placed into the dialog's frame here, when the dialog is created
            // rather than when it is shown.
            interstitialAdManager.showNativeAd(frameLayout);
            dialogView.findViewById(R.id.buttonPositive).setOnClickListener(new FinishPositiveClickListener(this));
            dialogView.findViewById(R.id.buttonNeutral).setOnClickListener(new AdDismissClickListener(this, frameLayout));
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is logged. The result comes from the current permission state, not
        // from grantResults.
        if (requestCode == 0) {
            boolean granted = ContextCompat.checkSelfPermission(permissionRequester.activity, "android.permission.POST_NOTIFICATIONS")
                    == PackageManager.PERMISSION_GRANTED;
            String result;
            if (granted) {
                result = "granted";
            } else {
                result = "denied";
            }
            App.logEvent("request_notification_permission", "result", result);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloaded on each resume, before fetchWeather needs its coordinates.
        location = LocationSettingActivity.loadSavedLocation();
        FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
        // Fetch and activate run asynchronously and the listener runs later, so the checks below
        // read the static fields as they stand now.
        remote.fetchAndActivate().addOnCompleteListener(new RemoteConfigCompleteListener(this, remote));

        long lastTime = App.preferences.getLong("sessionLastTime");
        long curTime = System.currentTimeMillis();
        // A resume counts as a new session only if at least ten minutes passed since the last
        // counted one. Resuming 9 minutes later keeps sessionNum; resuming 10 minutes later
        // increments it and resets the clock.
        if (curTime - lastTime >= DateUtils.MINUTE_IN_MILLIS * 10) {
            App.preferences.putLong(curTime, "sessionLastTime");
            AppPreferences prefs = App.preferences;
            int sessionNum = prefs.getInt("sessionNum") + 1;
            prefs.editor.putInt("sessionNum", sessionNum).apply();
        }

        // The interstitial check runs before the fetch, and the panel selection is reapplied from
        // preferences on every resume.
        maybeShowInterstitial();
        fetchWeather();
        updateContentsSelection();

        // The update dialog cannot be canceled, so only its positive button leaves it.
        if (forceUpdateVersionCode > 4) {
            ErrorDialog errorDialog = new ErrorDialog(this);
            Activity dialogActivity = errorDialog.activity;
            String message = dialogActivity.getString(R.string.update_message);
            TextView messageView = errorDialog.messageView;
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            errorDialog.setPositiveButtonListener(new UpdateDialogListener(this));
            Dialog dialog = errorDialog.alertDialog;
            dialog.setCancelable(false);
            if (!dialogActivity.isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // On Android 13 and later, if notifications are not allowed, the app asks again only after
        // permissionRetryIntervalMillis. With the three-day default, a request made on day 0 is
        // repeated only once day 3 has fully passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(permissionRequester.activity, "android.permission.POST_NOTIFICATIONS")
                        != PackageManager.PERMISSION_GRANTED) {
            long curTime = System.currentTimeMillis();
            long lastRequestTime = App.preferences.getLong("requestNotificationPermissionLastTimeMillis");
            if (curTime - lastRequestTime > permissionRetryIntervalMillis) {
                String permission = "android.permission.POST_NOTIFICATIONS";
                // The request time is saved only when requestPermission reports that it asked, so
                // a skipped request is tried again on the next start.
                if (permissionRequester.requestPermission(permission)) {
                    AppOpenManager.enabled = false;
                    App.preferences.putLong(curTime, "requestNotificationPermissionLastTimeMillis");
                }
            }
        }
    }

    /**
     * Uses the cached response while it is at most four hours old. Otherwise, or when the cache
     * cannot be parsed, it requests current weather for the saved coordinates and updates the
     * views from the callback.
     */
    public final void fetchWeather() {
        long lastTime = App.preferences.getLong("apiCallLastTimeMillis");
        long curTime = System.currentTimeMillis();
        // Cached data younger than four hours is shown without calling the API
        if (curTime - lastTime <= DateUtils.HOUR_IN_MILLIS * 4) {
            try {
                // A missing or unparsable cache throws here; the exception is recorded and the
                // method falls through to the network request.
                weatherData = new JSONObject(App.preferences.sharedPreferences.getString("weatherDataCache", null));
                updateWeatherViews();
                return;
            } catch (Throwable e) {
                App.recordException(e);
            }
        }

        if (apiKey == null) {
            weatherRequestPending = true;
            return;
        }

        String apiUrl = "https://api.openweathermap.org/data/2.5/weather?lat=%f&lon=%f&units=%s&lang=%s&appid=%s";
        // units is always metric, so any Fahrenheit value is derived in updateWeatherViews.
        String url = String.format(locale, apiUrl, location.latitude, location.longitude, units, language, apiKey);
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        // The callback runs off the main thread, so the views are updated by posting updateUiTask
        // to handler rather than directly.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public final void onResponse(Call call, Response response) {
                try {
                    String responseBody = response.body().string();
                    // Only successful bodies are cached and timestamped, so after a failed call
                    // the next fetch contacts the API again. The body is parsed and posted either
                    // way.
                    if (response.isSuccessful()) {
                        App.preferences.editor.putString("weatherDataCache", responseBody).apply();
                        App.preferences.putLong(System.currentTimeMillis(), "apiCallLastTimeMillis");
                    }
                    weatherData = new JSONObject(responseBody);
                    handler.post(updateUiTask);
                } catch (Throwable e) {
                    App.recordException(e);
                }
            }

            @Override
            public final void onFailure(Call call, IOException e) {
                // Network failures are only recorded; the views keep whatever they already show.
                App.recordException(e);
            }
        });
    }

    /**
     * Joins locality and admin area by locale, and a missing part becomes empty. Japan, Taiwan and
     * China give admin then area with no separator, Korea separates them with a space, and other
     * locales give "area, admin". For locality A and admin B this yields "BA", "B A" or "A, B".
     */
    public final String getLocationName() {
        String area = "";
        String admin = "";
        if (location.locality != null) {
            area = location.locality;
        }
        if (location.adminArea != null) {
            admin = location.adminArea;
        }

        if (locale.equals(Locale.JAPAN) ||
                locale.equals(Locale.TAIWAN) ||
                locale.equals(Locale.CHINA)) {
            return admin + area;
        } else if (locale.equals(Locale.KOREA)) {
            return admin + " " + area;
        } else {
            return area + ", " + admin;
        }
    }

    /**
     * Shows an interstitial only when ads are on, a show is armed and interstitialIntervalMillis
     * has passed since the last show. A tab tap 30 seconds after a show leaves the request armed
     * until a call made after the minute is up.
     */
    public final void maybeShowInterstitial() {
        long curTime = System.currentTimeMillis();
        long lastTime = App.preferences.getLong("showInterstitialAdLastTimeMillis");
        boolean isIgnoreInterval = curTime - lastTime >= interstitialIntervalMillis;
        if (interstitialAdManager != null & interstitialPending & isIgnoreInterval) {
            interstitialPending = false;
            // The flag and timestamp are reset even when no interstitial is loaded yet, so an
            // unloaded ad still uses up the request and restarts the interval.
            App.preferences.putLong(System.currentTimeMillis(), "showInterstitialAdLastTimeMillis");
            AdManager adManager = interstitialAdManager;
            InterstitialAd interstitialAd = adManager.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.show(adManager.activity);
            }
        }
    }

    /**
     * Shows the stored panel and tints its header label and icon with active_contents, and the
     * other two white. Any id other than 0 to 2 leaves the views unchanged.
     */
    public final void updateContentsSelection() {
        // 0: temperature, 1: humidity, 2: comfort
        int contentsId = App.preferences.getInt("activeContentsId");
        if (contentsId == 0) {
            temperaturePanel.setVisibility(View.VISIBLE);
            humidityPanel.setVisibility(View.GONE);
            comfortPanel.setVisibility(View.GONE);
            headerTemperatureView.setTextColor(getResources().getColor(R.color.active_contents));
            DrawableCompat.setTint(DrawableCompat.wrap(headerTemperatureIcon.getDrawable()),
                    getResources().getColor(R.color.active_contents));
            headerHumidityView.setTextColor(getResources().getColor(R.color.white));
            DrawableCompat.setTint(DrawableCompat.wrap(headerHumidityIcon.getDrawable()),
                    getResources().getColor(R.color.white));
            headerComfortView.setTextColor(getResources().getColor(R.color.white));
            DrawableCompat.setTint(DrawableCompat.wrap(headerComfortIcon.getDrawable()),
                    getResources().getColor(R.color.white));
            contentsView.setText(getString(R.string.temperature));
        } else if (contentsId == 1) {
            temperaturePanel.setVisibility(View.GONE);
            humidityPanel.setVisibility(View.VISIBLE);
            comfortPanel.setVisibility(View.GONE);
            headerTemperatureView.setTextColor(getResources().getColor(R.color.white));
            DrawableCompat.setTint(DrawableCompat.wrap(headerTemperatureIcon.getDrawable()),
                    getResources().getColor(R.color.white));
            headerHumidityView.setTextColor(getResources().getColor(R.color.active_contents));
            DrawableCompat.setTint(DrawableCompat.wrap(headerHumidityIcon.getDrawable()),
                    getResources().getColor(R.color.active_contents));
            headerComfortView.setTextColor(getResources().getColor(R.color.white));
            DrawableCompat.setTint(DrawableCompat.wrap(headerComfortIcon.getDrawable()),
                    getResources().getColor(R.color.white));
            contentsView.setText(getString(R.string.humidity));
        } else if (contentsId == 2) {
            temperaturePanel.setVisibility(View.GONE);
            humidityPanel.setVisibility(View.GONE);
            comfortPanel.setVisibility(View.VISIBLE);
            headerTemperatureView.setTextColor(getResources().getColor(R.color.white));
            DrawableCompat.setTint(DrawableCompat.wrap(headerTemperatureIcon.getDrawable()),
                    getResources().getColor(R.color.white));
            headerHumidityView.setTextColor(getResources().getColor(R.color.white));
            DrawableCompat.setTint(DrawableCompat.wrap(headerHumidityIcon.getDrawable()),
                    getResources().getColor(R.color.white));
            headerComfortView.setTextColor(getResources().getColor(R.color.active_contents));
            DrawableCompat.setTint(DrawableCompat.wrap(headerComfortIcon.getDrawable()),
                    getResources().getColor(R.color.active_contents));
            contentsView.setText(getString(R.string.comfort));
        }
    }

    /**
     * Renders weatherData. A missing key or parse failure stops partway, leaving the views set
     * before it updated, and the exception is recorded.
     */
    public final void updateWeatherViews() {
        try {
            JSONObject main = weatherData.getJSONObject("main");
            float celsius = Float.parseFloat(main.getString("temp"));
            float temperature = celsius;
            // The US locale converts to Fahrenheit; for example, 20 °C becomes 9*20/5+32 = 68.
            if (locale.equals(Locale.US)) {
                temperature = 9 * celsius / 5 + 32;
            }
            // Values below 10 keep one decimal and others are rounded: 9.46 shows "9.5" and 23.4
            // shows "23". Negative values also keep one decimal.
            if (temperature < 10) {
                temperatureView.setText(String.format(locale, "%.1f", temperature));
            } else {
                temperatureView.setText(String.format(locale, "%.0f", temperature));
            }
            String feelsLike = main.getString("feels_like");
            // Outside the US the API string is shown as received; in the US it is converted and
            // given one decimal.
            if (locale.equals(Locale.US)) {
                feelsLike = String.format(locale, "%.1f", 9 * Float.parseFloat(feelsLike) / 5 + 32);
            }
            feelsLikeView.setText(feelsLike);
            float humidity = Float.parseFloat(main.getString("humidity"));
            humidityView.setText(main.getString("humidity"));
            // Discomfort index, computed from the Celsius value
            float dci = 0.81f * celsius + 0.01f * humidity * (0.99f * celsius - 14.3f) + 46.3f;
            comfortView.setText(String.format(locale, "%.0f", dci));
            String face;
            // The face bands are below 55, 55–60, 60–65, 65–70, 70–80, and 80 and above; the 72.82
            // example lands in the 70–80 band.
            if (dci < 55) {
                face = "🥶";
            } else if (dci < 60) {
                face = "🤧";
            } else if (dci < 65) {
                face = "😃";
            } else if (dci < 70) {
                face = "🥰";
            } else if (dci < 80) {
                face = "😓";
            } else {
                face = "🥵";
            }
            comfortFaceView.setText(face);
            // The date line shows the time of rendering, not of the data, so a cached response
            // appears with the current time.
            String dateText = DateUtils.formatDateTime(
                    this, System.currentTimeMillis(),
                    DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE |
                            DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY |
                            DateUtils.FORMAT_SHOW_TIME);
            dateView.setText(dateText);
            locationView.setText(getLocationName());
        } catch (Throwable e) {
            App.recordException(e);
        }
    }

    /**
     * Billing callback. It acknowledges every non-pending, unacknowledged purchase through
     * billingManager. When the app is not yet marked purchased, it stores true under each SKU in
     * preferences and then calls refreshPurchaseState.
     */
    public final class PurchaseListener implements BillingManager.BillingListener {
        @Override
        public final void onPurchasesUpdated(ArrayList purchases) {
            if (purchases.size() > 0) {
                for (Purchase purchase : (ArrayList<Purchase>) purchases) {
                    // Anything not pending counts as purchased
                    int state;
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        state = Purchase.PurchaseState.PENDING;
                    } else {
                        state = Purchase.PurchaseState.PURCHASED;
                    }

                    if (state == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            String token = purchase.getPurchaseToken();
                            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                            BillingManager acknowledgeManager = billingManager;
                            acknowledgeManager.acknowledgePurchase(params);
                        }
                    }

                    // Once App.isPurchased() is true, later purchases are still acknowledged but
                    // no longer written to preferences.
                    if (state == Purchase.PurchaseState.PURCHASED && !App.isPurchased()) {
                        for (String sku : purchase.getSkus()) {
                            App.preferences.editor.putBoolean(sku, true).apply();
                        }
                        app.refreshPurchaseState();
                    }
                }
            }
        }

        @Override
        public final void queryPremiumDetails() {
        }
    }
}
