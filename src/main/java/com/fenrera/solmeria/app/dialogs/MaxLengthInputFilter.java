/*
 * Shared stateless InputFilter that hands every filter call to
 * CustomStatusDialogFragment.filterLength. That method returns "" to reject an insertion that
 * would push the text past 180 characters, and otherwise keeps the source as typed.
 */
package com.fenrera.solmeria.app.dialogs;

import android.text.InputFilter;
import android.text.Spanned;

final class MaxLengthInputFilter implements InputFilter
{
	private static final MaxLengthInputFilter INSTANCE = new MaxLengthInputFilter();

	private MaxLengthInputFilter()
	{
	}

	public static InputFilter getInstance()
	{
		return INSTANCE;
	}

	@Override
	public CharSequence filter(final CharSequence source,
	                           final int start,
	                           final int end,
	                           final Spanned dest,
	                           final int dstart,
	                           final int dend)
	{
		return CustomStatusDialogFragment.filterLength(source, start, end, dest,
		                                               dstart, dend
		);
	}
}
