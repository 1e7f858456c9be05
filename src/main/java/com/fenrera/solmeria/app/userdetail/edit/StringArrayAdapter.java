/*
 * List adapter that puts one plain string per row. The items list and row layout go to
 * PaddedListAdapter, and bindView writes the string at the given position into the view it
 * receives.
 */
package com.fenrera.solmeria.app.userdetail.edit;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class StringArrayAdapter extends PaddedListAdapter<String> {

	public StringArrayAdapter(@NonNull Context context, @LayoutRes int layoutResId, @NonNull List<String> items) {
		super(context, layoutResId, items);
	}

	@Override
	protected void bindView(@NonNull View parent, int position) {
		final String value = getItem(position);

		// The view passed in must itself be a TextView, otherwise this cast throws
		// ClassCastException.
		TextView text = (TextView) parent;
		text.setText(value);
	}

}
