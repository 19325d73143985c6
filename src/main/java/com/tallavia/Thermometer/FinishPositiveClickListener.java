/*
 * Positive button of MainActivity's finish dialog, which it reaches through the activity's
 * finishDialog field.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class FinishPositiveClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public FinishPositiveClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Closes the finish dialog and leaves the app.
        activity.finishDialog.dismiss();
        // Finishing after the dismiss means no dialog window is still attached as the activity
        // closes.
        activity.finish();
    }
}
