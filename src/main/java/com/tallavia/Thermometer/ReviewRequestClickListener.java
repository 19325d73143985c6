/*
 * Replaces the current review dialog with a review request dialog built from dialog_review. The
 * request dialog shows the request message and a visible five-star line, and wires its buttons to
 * ReviewDialogClickListener and ReviewNegativeClickListener. It uses ReviewManager's context,
 * which must be an Activity. Unlike the feedback path, it writes no preference.
 */
package com.tallavia.Thermometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public final class ReviewRequestClickListener implements View.OnClickListener {

    public final ReviewManager reviewPrompter;
    public final AlertDialog dialog;

    public ReviewRequestClickListener(ReviewManager reviewPrompter, AlertDialog dialog) {
        this.reviewPrompter = reviewPrompter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Dismissed first, so only the new dialog remains on screen.
        dialog.dismiss();

        ReviewManager rp = reviewPrompter;
        Context context = rp.context;
        View dialogView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_review, ((Activity) context).findViewById(R.id.linearLayoutRateDialog));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        // Not cancelable, so the user must leave through one of the two buttons.
        builder.setCancelable(false);
        // This local shadows the field, and the new dialog is what both button listeners receive.
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialogView.findViewById(R.id.message)).setText(R.string.review_request_message);
        TextView textView5Stars = dialogView.findViewById(R.id.textView5Stars);
        // The feedback dialog uses the same layout and never touches this view. This path
        // explicitly makes it visible and sets its text.
        textView5Stars.setVisibility(View.VISIBLE);
        textView5Stars.setText(R.string.five_stars);
        ((Button) dialogView.findViewById(R.id.PositiveButton)).setOnClickListener(
                new ReviewDialogClickListener(rp, dialog));
        ((Button) dialogView.findViewById(R.id.NegativeButton)).setOnClickListener(
                new ReviewNegativeClickListener(dialog));
        Activity hostActivity = (Activity) context;
        // Skips show while the activity is finishing, because showing a dialog then can fail.
        if (!hostActivity.isFinishing()) {
            dialog.show();
        }
    }
}
