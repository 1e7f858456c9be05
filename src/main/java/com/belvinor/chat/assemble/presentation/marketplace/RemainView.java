/*
 * Shows a single remaining-quantity number in a text view inflated from its own layout, set by
 * callers through setQuantity.
 */
package com.belvinor.chat.assemble.presentation.marketplace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.chat.assemble.AppResources;

public class RemainView extends LinearLayout {

    private final TextView quantityText;

    public RemainView(Context context) {
        this(context, null);
    }

    public RemainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.remain_view, this, true);
        quantityText = findViewById(AppResources.IdRes.limited_quantity_available);
    }

    public void setQuantity(int quantity) {
        // The number becomes plain decimal text with no grouping or locale formatting, so 1500
        // shows as 1500.
        quantityText.setText(String.valueOf(quantity));
    }
}
