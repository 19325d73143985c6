/*
 * Settings row that opens the Timer package's store page and writes 4 under that package's
 * versionCodeOpen_ key.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class TimerClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public TimerClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openAppPage("com.tallavia.Timer");
        App.preferences.putInt(4, "versionCodeOpen_com.tallavia.Timer");
    }
}
