/*
 * Forwards a DatePickerDialog's date-set callback to its BaseDatePickerFragment, so the fragment's
 * package-private handleDateSet receives the year, zero-based month and day without the fragment
 * implementing the listener interface itself.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class BaseDatePickerForwarder implements DatePickerDialog.OnDateSetListener
{
	private final BaseDatePickerFragment owner;

	private BaseDatePickerForwarder(BaseDatePickerFragment owner)
	{
		this.owner = owner;
	}

	public static DatePickerDialog.OnDateSetListener create(BaseDatePickerFragment owner)
	{
		return new BaseDatePickerForwarder(owner);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day)
	{
		owner.handleDateSet(view, year, month, day);
	}
}
