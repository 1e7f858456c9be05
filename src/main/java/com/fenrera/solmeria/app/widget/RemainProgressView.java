/*
 * Inflates the limited-item layout into this frame and keeps its quantity text and progress bar.
 * setProgress uses the limit as the bar's maximum and the remaining count as its value, and puts
 * the remaining count into the localized quantity string.
 */
package com.fenrera.solmeria.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;

/**
 * Shows the remaining quantity of a limited store item as text and a progress bar.
 */
public class RemainProgressView extends FrameLayout {
    private final TextView quantityText;
    private final ProgressBar progressBar;

    public RemainProgressView(@NonNull Context context) {
        this(context, null);
    }

    public RemainProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemainProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.solmeria_store_limited_view, this, true);
        // Both ids must exist in the inflated layout. A missing one leaves its field null, and
        // setProgress then throws.
        quantityText = (TextView) findViewById(R.id.limited_quantity_of_store_item);
        progressBar = (ProgressBar) findViewById(R.id.limited_progress);
    }

    public void setProgress(int maxLimit, int leftQuantity) {
        // the max goes first, otherwise the progress is clamped to the previous max
        progressBar.setMax(maxLimit);
        // For example, maxLimit 50 with leftQuantity 12 fills the bar 12 of 50, which is 24%.
        progressBar.setProgress(leftQuantity);

        // leftQuantity fills the placeholder in the string resource, and String.format applies the
        // default locale.
        quantityText.setText(
                String.format(
                        getContext().getString(R.string.limited_quantity_of_store_item),
                        leftQuantity
                )
        );
    }

}
