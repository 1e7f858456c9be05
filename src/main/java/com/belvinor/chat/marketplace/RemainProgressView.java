/*
 * Compound view that inflates a progress bar and a label into itself and shows how many of a
 * limited total remain.
 */
package com.belvinor.chat.marketplace;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RemainProgressView extends FrameLayout {

	private final TextView label;
	private final ProgressBar progressBar;

	public RemainProgressView(@NonNull Context context) {
		this(context, null);
	}

	public RemainProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RemainProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// With attachToRoot set to true, the inflated children become children of this
		// FrameLayout, so the findViewById calls below only work after this line.
		LayoutInflater.from(context).inflate(ResourceIds.layout.solmeria_store_limited_view, this, true);
		label = (TextView) findViewById(ResourceIds.id.limited_quantity_of_store_item);
		progressBar = (ProgressBar) findViewById(ResourceIds.id.limited_progress);
	}

	public void updateProgress(int total, int remain) {
		// Max is set before progress, so progress is clamped against the new max.
		progressBar.setMax(total);
		// For example, total 50 and remain 12 fill the bar 12/50.
		progressBar.setProgress(remain);
		// The format string gets remain as its only argument, so with remain 12 the label shows
		// the string's text with 12 in its placeholder.
		String labelText = String.format(getContext().getString(ResourceIds.string.limited_quantity_of_store_item), remain);
		label.setText(labelText);
	}
}
