/*
 * Passes the button press to ReviewManager.openStorePage through MainActivity's reviewManager
 * field. The pressed button's id is ignored, and a missing store app is recorded rather than
 * thrown.
 */
package com.tallavia.Thermometer;

import android.content.DialogInterface;

/** The forced-update dialog's button: opens the app's store page. */
public final class UpdateDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public UpdateDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.reviewManager.openStorePage();
    }
}
