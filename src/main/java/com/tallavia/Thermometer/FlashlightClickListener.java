/*
 * Settings row that opens the Flashlight package's store page, then records 4 under that package's
 * versionCodeOpen_ key.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class FlashlightClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public FlashlightClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openAppPage("com.tallavia.Flashlight");
        App.preferences.putInt(4, "versionCodeOpen_com.tallavia.Flashlight");
    }
}
