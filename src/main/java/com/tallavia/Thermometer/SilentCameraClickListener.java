/*
 * Settings row that opens the SilentCamera package's store page and stores 4 under its
 * versionCodeOpen_ key.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class SilentCameraClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public SilentCameraClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openAppPage("com.tallavia.SilentCamera");
        App.preferences.putInt(4, "versionCodeOpen_com.tallavia.SilentCamera");
    }
}
