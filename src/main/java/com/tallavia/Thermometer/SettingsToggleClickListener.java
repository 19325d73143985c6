/*
 * Forwards a settings toggle click to the SettingsActivity's ReviewManager via
 * onSettingsToggleClick.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class SettingsToggleClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public SettingsToggleClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.reviewManager.onSettingsToggleClick();
    }
}
