/*
 * Forwards a settings item click to the SettingsActivity's ReviewManager via onSettingsItemClick.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class SettingsItemClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public SettingsItemClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.reviewManager.onSettingsItemClick();
    }
}
