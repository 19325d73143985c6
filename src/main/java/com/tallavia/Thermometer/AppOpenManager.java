/*
 * Counts started activities to tell when the app goes from no visible screen to one. Only at that
 * moment, if enabled is still set and the user isn't premium, does it load an app-open ad and show
 * it on that activity. enabled works as a one-shot static flag: a screen clears it, and the
 * post-start hook always sets it back to true. A cleared flag therefore skips exactly one return.
 */
package com.tallavia.Thermometer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad when the app comes back to the foreground, unless a screen cleared
 * {@link #enabled} for this return (launch, notification, permission dialog) or the user is premium.
 */
public final class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    public static final String adUnitId = "ca-app-pub-3940256099942544/9257395921";
    public static boolean enabled = true;
    public final Application application;
    /**
     * Reaches 1 only when the first screen starts after none were visible. Moving between two of
     * the app's screens starts the new one before stopping the old, so the count passes through 2
     * and no ad loads.
     */
    public int startedActivities;

    public AppOpenManager(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    /** Runs after the screen's own onStart, so that a flag it cleared there counts for this return. */
    @Override
    public void onActivityPostStarted(Activity activity) {
        if (startedActivities == 1 && enabled && !App.isPurchased()) {
            // The ad is fetched fresh on every qualifying return; nothing is cached, so it appears
            // only after the load completes.
            AppOpenAd.load(application, adUnitId, AdManager.adRequest, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    ad.show(activity);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }
            });
        }
        // Reset on every post-start, including ones that did not qualify, so a flag cleared for
        // one return never carries over to the next.
        enabled = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
