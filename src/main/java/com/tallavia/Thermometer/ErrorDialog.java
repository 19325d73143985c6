/*
 * Builds an AlertDialog whose only content is a TextView padded 48 pixels on the sides and 32 on
 * top. Its positive button carries the ok string and a caller-chosen action. Calling
 * setPositiveButtonListener again replaces the earlier button.
 */
package com.tallavia.Thermometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/** A message dialog with one OK button; the message view starts hidden until a caller fills it. */
public final class ErrorDialog {

    public final Activity activity;
    public final TextView messageView;
    public final AlertDialog alertDialog;

    public ErrorDialog(Activity activity) {
        this.activity = activity;
        messageView = new TextView(activity);
        messageView.setPadding(48, 32, 48, 0);
        messageView.setVisibility(View.GONE);
        alertDialog = new AlertDialog.Builder(activity).setView(messageView).create();
    }

    /** A null listener just closes the dialog. */
    public final void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), listener);
    }
}
