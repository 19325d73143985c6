/*
 * Dismisses MainActivity's finish dialog, then has its interstitial ad manager load an ad into the
 * container given at construction, using the fields the activity exposes.
 */
package com.tallavia.Thermometer;

import android.view.View;
import android.widget.FrameLayout;

public final class AdDismissClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final FrameLayout adContainer;

    public AdDismissClickListener(MainActivity activity, FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    @Override
    public final void onClick(View v) {
        MainActivity mainActivity = activity;
        // The dialog is closed before the ad load starts, so the ad container is no longer covered
        // by it.
        mainActivity.finishDialog.dismiss();
        mainActivity.interstitialAdManager.loadAd(adContainer);
    }
}
