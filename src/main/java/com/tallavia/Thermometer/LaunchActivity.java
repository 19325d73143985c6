/*
 * Launch screen that decides where the user goes first. Purchased users go straight to
 * MainActivity. Otherwise an interstitial is loaded. If a location is already saved, the ad is
 * shown and its dismissal opens MainActivity. If none is saved, the loaded ad is parked in a
 * field, location setup runs, and the ad is shown when setup returns.
 */
package com.tallavia.Thermometer;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class LaunchActivity extends AppCompatActivity {

    /**
     * Non-null only when an ad loaded while no location was saved; the location result callback
     * reads it.
     */
    public InterstitialAd interstitialAd;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        AppOpenManager.enabled = false;

        if (App.isPurchased()) {
            openMainActivity();
        } else {
            InterstitialAd.load(this, AdManager.interstitialAdUnitId, AdManager.adRequest, new InterstitialAdLoadCallback() {
                @Override
                public final void onAdFailedToLoad(LoadAdError loadAdError) {
                    // On load failure the user still reaches the app, via location setup first if
                    // none is saved.
                    if (LocationSettingActivity.loadSavedLocation() != null) {
                        openMainActivity();
                    } else {
                        final Intent intent = new Intent(LaunchActivity.this, LocationSettingActivity.class);
                        locationLauncher.launch(intent);
                    }
                }

                @Override
                public final void onAdLoaded(InterstitialAd ad) {
                    // The callback is attached before either branch, so a parked ad shown later
                    // also ends in openMainActivity.
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            openMainActivity();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            openMainActivity();
                        }
                    });
                    if (LocationSettingActivity.loadSavedLocation() != null) {
                        ad.show(LaunchActivity.this);
                        // The preference write passes the value first and the key second.
                        App.preferences.putLong(System.currentTimeMillis(), "showInterstitialAdLastTimeMillis");
                    } else {
                        interstitialAd = ad;
                        final Intent intent = new Intent(LaunchActivity.this, LocationSettingActivity.class);
                        locationLauncher.launch(intent);
                    }
                }
            });
        }
    }

    public final void openMainActivity() {
        // Forwarding the launch intent's action and extras passes notification data through to
        // MainActivity; finish keeps the splash off the back stack.
        startActivity(new Intent(this, MainActivity.class).setAction(getIntent().getAction()).putExtras(getIntent()));
        finish();
    }

    // Shows the pending interstitial after location setup, or goes straight to the main screen.
    public final ActivityResultLauncher<Intent> locationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openMainActivity();
        }
    });
}
