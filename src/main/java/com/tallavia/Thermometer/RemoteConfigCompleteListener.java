/*
 * Runs when a Firebase Remote Config task completes. On success it copies fetched values into
 * static thresholds on ReviewManager and static settings on MainActivity, so they apply
 * process-wide rather than to one activity instance. It then runs a weather fetch that
 * MainActivity had deferred until this point.
 */
package com.tallavia.Thermometer;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigCompleteListener implements OnCompleteListener<Boolean> {

    public final MainActivity activity;
    public final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigCompleteListener(MainActivity activity, FirebaseRemoteConfig remoteConfig) {
        this.activity = activity;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        // No static setting changes unless the task succeeded; otherwise the earlier values stay.
        if (task.isSuccessful()) {
            FirebaseRemoteConfig r = remoteConfig;
            // getLong returns a long. The cast keeps only the low 32 bits, so a configured value
            // outside the int range would not arrive intact.
            ReviewManager.playNumThreshold = (int) r.getLong("reviewDialogThreshPlayNum");
            ReviewManager.dayThreshold = (int) r.getLong("reviewDialogThreshDay");
            ReviewManager.exceptionThreshold = (int) r.getLong("reviewDialogThreshException");
            r.getLong("value");
            // Static, so the value persists for later MainActivity instances until the next
            // successful completion overwrites it.
            MainActivity.finishDialogEnabled = r.getBoolean("finishDialogEnabled");
            MainActivity.apiKey = r.getString("apiKey");
            MainActivity.forceUpdateVersionCode = (int) r.getLong("forceUpdateVersionCode");
            // Interval values in milliseconds are cast to int the same way as the thresholds
            // above.
            MainActivity.permissionRetryIntervalMillis = (int) r.getLong("requestNotificationPermissionMinIntervalMillis");
            MainActivity.interstitialIntervalMillis = (int) r.getLong("showInterstitialAdMinIntervalMillis");
            MainActivity mainActivity = activity;
            // The flag is cleared before fetchWeather runs, so a deferred request fires at most
            // once, and only after these values are stored.
            if (mainActivity.weatherRequestPending) {
                mainActivity.weatherRequestPending = false;
                mainActivity.fetchWeather();
            }
        }
    }
}
