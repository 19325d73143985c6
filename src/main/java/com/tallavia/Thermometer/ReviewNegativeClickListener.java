/*
 * Negative button of the review dialog: logs a review_dialog event with action review_negative,
 * then dismisses the dialog.
 */
package com.tallavia.Thermometer;

import android.app.AlertDialog;
import android.view.View;

public final class ReviewNegativeClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public ReviewNegativeClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        App.logEvent("review_dialog", "action", "review_negative");
        dialog.dismiss();
    }
}
