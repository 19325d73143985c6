// Stand-in for Google Mobile Ads, which is not served: an app-open ad loads at once, with no
// network; showing it writes a log line.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new AppOpenAd());
    }

    /**
     * Nothing is drawn and no dismissal is reported, unlike Mobile Ads, which reports through a
     * FullScreenContentCallback.
     */
    public void show(Activity activity) {
        Log.i("Ads", "app-open ad shown over " + activity.getClass().getSimpleName());
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
