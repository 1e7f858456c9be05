/*
 * Shows how many units of a limited item remain, as a progress bar and a formatted text line. The
 * constructor inflates the layout into this view and caches both children, and callers then push
 * numbers through updateProgress as often as needed.
 */
package com.belvinor.chat.assemble.presentation.marketplace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.uicommon.util.ColorUtils;

public class RemainProgressView extends LinearLayoutCompat {

    private final ProgressBar progressBar;
    private final TextView quantityText;

    public RemainProgressView(Context context) {
        this(context, null);
    }

    public RemainProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot true places the layout's children under this view, which is why
     * findViewById on this view finds the bar and text right after.
     */
    public RemainProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayoutCompat.VERTICAL);
        setBackgroundColor(ColorUtils.resolveColor(context, AppResources.ColorRes.brandColor));
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.solmeria_store_limited_view, this, true);
        quantityText = findViewById(AppResources.IdRes.limited_quantity_of_store_item);
        progressBar = findViewById(AppResources.IdRes.limited_progress);
    }

    public void updateProgress(int total, int available) {
        // Max is set before progress; ProgressBar clamps progress to the current max.
        progressBar.setMax(total);
        progressBar.setProgress(available);
        // The localized string is used as a format pattern whose only argument is the available
        // count; for total 10 and available 3, the bar fills three tenths and the text shows 3.
        quantityText.setText(String.format(getContext().getString(AppResources.StringRes.limited_quantity_of_store_item), available));
    }
}
