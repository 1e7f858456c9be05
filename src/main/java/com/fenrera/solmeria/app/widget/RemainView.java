/*
 * Inflates the remain_view layout into this LinearLayout and shows the remaining quantity as plain
 * digits in its TextView. Each setQuantity call replaces that text.
 */
package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;

/**
 * Shows the remaining available quantity as a number.
 */
public class RemainView extends LinearLayout {
    private final TextView quantityText;

    public RemainView(@NonNull Context context) {
        this(context, null);
    }

    public RemainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attachToRoot true adds the inflated views as children of this layout, which is what lets
        // findViewById find the TextView.
        LayoutInflater.from(context).inflate(R.layout.remain_view, this, true);
        quantityText = (TextView) findViewById(R.id.limited_quantity_available);
    }

    public void setQuantity(int leftQuantity) {
        // String.valueOf gives unformatted digits, so 1500 is shown as "1500" with no grouping
        // separator.
        quantityText.setText(String.valueOf(leftQuantity));
    }

}
