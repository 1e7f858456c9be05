/*
 * Linear layout that inflates a single text view and shows a remaining-quantity number in it.
 */
package com.belvinor.chat.marketplace;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RemainView extends LinearLayout {

	private final TextView quantityText;

	public RemainView(@NonNull Context context) {
		this(context, null);
	}

	public RemainView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RemainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The layout attaches to this view, so the lookup below has to follow it.
		LayoutInflater.from(context).inflate(ResourceIds.layout.remain_view, this, true);
		quantityText = (TextView) findViewById(ResourceIds.id.limited_quantity_available);
	}

	public void setQuantity(int quantity) {
		// String.valueOf is needed because setText(int) would treat the number as a string
		// resource id.
		quantityText.setText(String.valueOf(quantity));
	}
}
