/*
 * Relays a DatePickerDialog's date-set callback to DatePickerDialogFragment.onDateSet, which is
 * package-private and final, so the fragment receives picker dates without implementing the
 * listener interface itself.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DatePickerForwarder implements DatePickerDialog.OnDateSetListener
{
	private final DatePickerDialogFragment owner;

	private DatePickerForwarder(DatePickerDialogFragment owner)
	{
		this.owner = owner;
	}

	public static DatePickerDialog.OnDateSetListener create(DatePickerDialogFragment owner)
	{
		return new DatePickerForwarder(owner);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day)
	{
		owner.onDateSet(view, year, month, day);
	}
}
