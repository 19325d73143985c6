/*
 * Settings row that opens the Magnifier package's store page and writes 4 under the matching
 * versionCodeOpen_ key.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class MagnifierClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public MagnifierClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openAppPage("com.tallavia.Magnifier");
        App.preferences.putInt(4, "versionCodeOpen_com.tallavia.Magnifier");
    }
}
