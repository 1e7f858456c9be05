/*
 * Shows a platform date picker whose initial date and optional bounds come from the argument
 * bundle, and returns the chosen date as a result bundle. onCreateDialog reads the dates stored by
 * newInstance and wires in BaseDatePickerForwarder, so a picked date reaches handleDateSet.
 * handleDateSet sends the date through sendResult in a bundle from buildArguments, and getSetDate
 * reads that bundle on the receiving side.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.DatePicker;

import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;

import java.util.Date;

public class BaseDatePickerFragment extends BaseDialogFragment
{
	/**
	 * The same key holds the initial date in the arguments and the chosen date in the result
	 * bundle.
	 */
	public static final String KEY_SET_DATE = "set_date";
	public static final String KEY_MIN_DATE = "min_date";
	public static final String KEY_MAX_DATE = "max_date";

	@NonNull
	public static BaseDatePickerFragment newInstance(@Nullable Date date,
	                                                 @Nullable Date minDate,
	                                                 @Nullable Date maxDate)
	{
		Bundle args = new Bundle();
		{
			args.putSerializable(KEY_SET_DATE, date);
			args.putSerializable(KEY_MIN_DATE, minDate);
			args.putSerializable(KEY_MAX_DATE, maxDate);
		}
		BaseDatePickerFragment picker = new BaseDatePickerFragment();
		picker.setArguments(args);
		return picker;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
	{
		Date date = (Date) getArguments().getSerializable(KEY_SET_DATE);
		if (date == null)
		{
			// When no initial date is given, a freshly built org.joda.time.LocalDate value is used.
			date = new org.joda.time.LocalDate().toDate();
		}

		final org.joda.time.LocalDate dateTime = new org.joda.time.LocalDate(date);
		// Joda months run from 1 to 12 while the picker expects 0 to 11, so for a March date
		// getMonthOfYear gives 3 and 2 is passed. handleDateSet adds the 1 back.
		final DatePickerDialog picker = new DatePickerDialog(getThemedContext(),
		                                                     BaseDatePickerForwarder.create(this),
		                                                     dateTime.getYear(),
		                                                     dateTime.getMonthOfYear() - 1,
		                                                     dateTime.getDayOfMonth()
		);
		Date minDate = (Date) getArguments().getSerializable(KEY_MIN_DATE);
		if (minDate != null)
		{
			picker.getDatePicker().setMinDate(minDate.getTime());
		}

		Date maxDate = (Date) getArguments().getSerializable(KEY_MAX_DATE);
		if (maxDate != null)
		{
			picker.getDatePicker().setMaxDate(maxDate.getTime());
		}
		return picker;
	}

	void handleDateSet(final DatePicker view, final int year, final int month, final int day)
	{
		// A result is sent only while the picker view is on screen; a callback that arrives when
		// the view is not shown produces no result.
		if (view.isShown())
		{
			sendResult(buildArguments(new org.joda.time.LocalDate(year, month + 1, day).toDate()));
		}
	}

	@Nullable
	public static Date getSetDate(@NonNull Bundle arguments)
	{
		return (Date) arguments.getSerializable(BaseDatePickerFragment.KEY_SET_DATE);
	}

	@SuppressWarnings("deprecation")
	@NonNull
	protected Context getThemedContext()
	{
		// On Samsung devices at API 21 or 22 the picker is built on a Holo Light dialog theme;
		// every other device uses the activity itself as the context.
		if ("samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
		{
			return new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
		}
		return getActivity();
	}

	@NonNull
	protected Bundle buildArguments(@Nullable Date date)
	{
		Bundle newArgs = new Bundle();
		{
			newArgs.putSerializable(BaseDatePickerFragment.KEY_SET_DATE, date);
		}
		return newArgs;
	}
}
