/*
 * Updates the sale display on the purchase screen. It puts saleText on the given radio button,
 * then picks a string by comparing the default locale's language with Japanese. It shows
 * textViewSale with that string, or removes it from layout when the string is empty.
 */
package com.tallavia.Thermometer;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Locale;

public final class SaleTextRunnable implements Runnable {

    public final PurchaseActivity activity;
    public final RadioButton saleLabel;
    public final String saleText;

    public SaleTextRunnable(PurchaseActivity activity, RadioButton saleLabel, String saleText) {
        this.activity = activity;
        this.saleLabel = saleLabel;
        this.saleText = saleText;
    }

    @Override
    public final void run() {
        // The label is set before any locale check, so it changes on every run regardless of the
        // sale line.
        saleLabel.setText(saleText);
        String s;
        if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            int value = PurchaseActivity.saleValue;
            s = "";
        } else {
            int value = PurchaseActivity.saleValue;
            s = "";
        }
        // The view is looked up through the purchase screen, so it must hold textViewSale.
        TextView saleView = activity.findViewById(R.id.textViewSale);
        // GONE, not INVISIBLE, so an empty sale line takes up no space in the layout.
        if (s.length() > 0) {
            saleView.setVisibility(View.VISIBLE);
            saleView.setText(s);
        } else {
            saleView.setVisibility(View.GONE);
        }
    }
}
