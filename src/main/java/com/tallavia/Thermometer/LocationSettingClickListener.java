/*
 * Starts LocationSettingActivity from the settings screen when clicked.
 */
package com.tallavia.Thermometer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class LocationSettingClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public LocationSettingClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The local shadows the field. The SettingsActivity serves both as the caller of
        // startActivity and as the Intent's context.
        Context activity = this.activity;
        activity.startActivity(new Intent(activity, LocationSettingActivity.class));
    }
}
