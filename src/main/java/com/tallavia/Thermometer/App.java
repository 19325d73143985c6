/*
 * Sets up process-wide state when the app starts: the preferences wrapper, analytics, the premium
 * flag and the app-open ad callbacks. Other classes read these static fields directly, so they are
 * only valid after onCreate has run. It also installs a default uncaught-exception handler. That
 * handler counts crashes in preferences, reports the throwable, and starts RestartActivity in a
 * new task, passing it the crashed process id.
 */
package com.tallavia.Thermometer;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The application: holds the preferences, the premium state and the reports, and restarts the app
 * after a crash.
 */
public class App extends Application {

    public static AppPreferences preferences;
    public static boolean premium;
    public static FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new AppPreferences(this);
        analytics = FirebaseAnalytics.getInstance(this);
        // Must come after preferences is assigned, because it reads the saved flag through it.
        refreshPurchaseState();
        registerActivityLifecycleCallbacks(new AppOpenManager(this));
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // getInt returns 0 for a missing key, so the first crash stores 1 and each later one
            // adds 1, across restarts.
            preferences.putInt(preferences.getInt("uncaughtException") + 1, "uncaughtException");
            recordException(e);
            Intent intent = new Intent(this, RestartActivity.class);
            intent.putExtra("mainPid", Process.myPid());
            // Needed because startActivity is called on the Application, which has no task of its
            // own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
    }

    /** Premium follows the purchase that the billing listeners saved under its SKU. */
    public final void refreshPurchaseState() {
        premium = preferences.sharedPreferences.getBoolean("premium_edition", false);
    }

    public static boolean isPurchased() {
        return premium;
    }

    public static void logEvent(String event, String key, String value) {
        Bundle bundle = new Bundle();
        // With a null key the event is still logged, but with an empty bundle.
        if (key != null) {
            bundle.putString(key, value);
        }
        analytics.logEvent(event, bundle);
    }

    public static void recordException(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
