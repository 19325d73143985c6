/*
 * Loads an interstitial ad and a native ad for one activity, and draws the native ad's headline as
 * a centred text view inside a frame. loadAds starts both loads at once. The interstitial is only
 * kept in interstitialAd for a caller to show later. The native callback swaps in the new ad,
 * destroying the old one, and then calls showNativeAd. backgroundColor is read only when that view
 * is built, so setBackgroundColor has to run before an ad arrives to colour it.
 */
package com.tallavia.Thermometer;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

/** Loads a screen's interstitial and native ads and shows the native ad in a frame. */
public final class AdManager {

    public static final String interstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static final String nativeAdUnitId = "ca-app-pub-3940256099942544/2247696110";
    /**
     * One request object shared by every load in this class and by AppOpenManager's app-open load.
     */
    public static final AdRequest adRequest = new AdRequest.Builder().build();

    public final Activity activity;
    /**
     * Null until a load succeeds and reset to null when a load fails, so a caller must check it
     * before showing.
     */
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public int backgroundColor;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public final void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** The interstitial for later, and the native ad into the screen's ad frame. */
    public final void loadAds() {
        InterstitialAd.load(activity, interstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
        loadNativeAd();
    }

    public final void loadNativeAd() {
        // Looks the frame up by id on every call, so the activity's content view must already hold
        // frameLayoutNativeAd when this runs.
        loadAd(activity.findViewById(R.id.frameLayoutNativeAd));
    }

    /** Loads a fresh native ad, in place of the last one, and shows it in the frame. */
    public final void loadAd(FrameLayout frameLayout) {
        AdLoader adLoader = new AdLoader.Builder(activity, nativeAdUnitId).forNativeAd(ad -> {
            // Each successful load replaces the held ad; destroying the old one first releases
            // what it holds before the reference is dropped.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = ad;
            showNativeAd(frameLayout);
        }).build();
        adLoader.loadAd(adRequest);
    }

    public final void showNativeAd(FrameLayout frameLayout) {
        // Before any native ad has loaded there is nothing to draw, and the frame keeps whatever
        // children it already has.
        if (nativeAd == null) {
            return;
        }
        TextView adView = new TextView(activity);
        adView.setText(activity.getString(R.string.ad) + "  " + nativeAd.getHeadline());
        adView.setTextColor(activity.getResources().getColor(R.color.white));
        adView.setBackgroundColor(backgroundColor);
        adView.setGravity(Gravity.CENTER);
        // Clearing first keeps exactly one ad view in the frame, even when several loads finish
        // one after another.
        frameLayout.removeAllViews();
        frameLayout.addView(adView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
