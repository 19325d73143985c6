/*
 * On the settings screen, opens the Compass package's store page and stores 4 under that package's
 * versionCodeOpen_ key.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class CompassClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public CompassClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openAppPage("com.tallavia.Compass");
        App.preferences.putInt(4, "versionCodeOpen_com.tallavia.Compass");
    }
}
