package com.tallavia.Thermometer;

public final class RemoteConfigCompleteListener implements j5.c_2<Boolean> {

    public final MainActivity activity;
    public final m7.c_2 remoteConfig;

    public RemoteConfigCompleteListener(MainActivity activity, m7.c_2 remoteConfig) {
        this.activity = activity;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public final void h(j5.g_2<Boolean> task) {
        // No static setting changes unless task.o() is true; otherwise the earlier values stay.
        if (task.o()) {
            m7.c_2 r = remoteConfig;
            ReviewManager.playNumThreshold = (int) r.e("reviewDialogThreshPlayNum");
            ReviewManager.dayThreshold = (int) r.e("reviewDialogThreshDay");
            ReviewManager.exceptionThreshold = (int) r.e("reviewDialogThreshException");
            r.e("value");
            MainActivity.finishDialogEnabled = r.c();
            MainActivity.apiKey = r.f();
            MainActivity.launchCount = (int) r.e("forceUpdateVersionCode");
            MainActivity.permissionRetryIntervalMillis = (int) r.e("requestNotificationPermissionMinIntervalMillis");
            MainActivity.interstitialIntervalMillis = (int) r.e("showInterstitialAdMinIntervalMillis");
            MainActivity mainActivity = activity;
            // The flag is cleared before requestWeather runs, so a deferred request fires at most
            // once, and only after these values are stored.
            if (mainActivity.weatherRequestPending) {
                mainActivity.weatherRequestPending = false;
                mainActivity.requestWeather();
            }
        }
    }
}
