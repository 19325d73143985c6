/*
 * Opens the Fitness app page through SettingsActivity and then records the prompt for that name as
 * used.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class FitnessAppClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public FitnessAppClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openAppPage("com.tallavia.Fitness");
        // Storing 4 for this key makes FeatureGate.shouldShowOpenPrompt decline
        // "com.tallavia.Fitness" from now on.
        App.preferences.putInt(4, "versionCodeOpen_com.tallavia.Fitness");
    }
}
