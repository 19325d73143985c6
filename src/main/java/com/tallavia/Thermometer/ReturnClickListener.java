package com.tallavia.Thermometer;

import android.view.View;

/**
 * Back control of the settings screen: finishing the activity returns to whichever screen started
 * it.
 */
public final class ReturnClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public ReturnClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
