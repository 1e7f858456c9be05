/*
 * Builds the custom-status input dialog, seeded with the given value and capped at 180 characters
 * by a length filter.
 */
package com.fenrera.solmeria.app.dialogs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;

import com.fenrera.solmeria.android.R;

public class CustomStatusDialogFragment extends InputValueDialog {

	private static final int MAX_LENGTH = 180;

	@NonNull
	public static CustomStatusDialogFragment newInstance(@Nullable String value) {
		return (CustomStatusDialogFragment) new CustomStatusDialogFragment().configure(
				R.string.dlg_change_custom_status,
				R.string.dlg_new_custom_status,
				value
		).setInputFilter(createLengthFilter());
	}

	@NonNull
	private static InputFilter createLengthFilter() {
		return MaxLengthInputFilter.getInstance();
	}

	//|     InputFilter methods    |================================================================================
	static CharSequence filterLength(CharSequence source, int start, int end, Spanned dest,
	                                 int dstart, int dend) {

		// Rejects the whole insertion when the existing text plus the inserted text would exceed
		// 180 characters. With 175 characters present, adding 6 gives 181, so "" is returned and
		// nothing is inserted; at 180 or fewer the source is kept.
		return source.length() + dest.length() > MAX_LENGTH ? "" : source;
	}
}
