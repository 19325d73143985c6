/*
 * Handles the review dialog's positive button. It logs a "review_positive" event, dismisses the
 * dialog it was given and asks ReviewManager to open the store page.
 */
package com.tallavia.Thermometer;

import android.app.AlertDialog;
import android.view.View;

/** レビューダイアログのポジティブボタンのリスナ。 */
public final class ReviewDialogClickListener implements View.OnClickListener {
    public final ReviewManager reviewManager;
    public final AlertDialog dialog;

    public ReviewDialogClickListener(ReviewManager reviewManager, AlertDialog dialog) {
        this.reviewManager = reviewManager;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        App.logEvent("review_dialog", "action", "review_positive");
        dialog.dismiss();
        reviewManager.openStorePage();
    }
}
