/*
 * Extends the base date picker with a custom centred title and a relabelled positive button, both
 * passed to newInstance along with the dates. onCreateDialog repeats the base setup but wires in
 * DatePickerForwarder, so a picked date reaches this class's onDateSet, which sends the result the
 * same way the base class does.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Date;

public class DatePickerDialogFragment extends BaseDatePickerFragment
{
	/**
	 * The class-name prefix keeps these keys apart from the inherited KEY_SET_DATE, KEY_MIN_DATE
	 * and KEY_MAX_DATE in the same bundle.
	 */
	private static final String KEY_TITLE = "DatePickerDialogFragment.title";
	private static final String KEY_BUTTON_LABEL = "DatePickerDialogFragment.buttonLabel";

	/**
	 * Last title and label passed to newInstance; each instance reads its own values from its
	 * arguments bundle.
	 */
	@NonNull
	private static String title = "";
	@NonNull
	private static String buttonLabel = "";

	@NonNull
	public static DatePickerDialogFragment newInstance(@NonNull final String title,
	                                                   @NonNull final String buttonLabel,
	                                                   @Nullable final Date date,
	                                                   @Nullable final Date minDate,
	                                                   @Nullable final Date maxDate)
	{
		// Also kept in the bundle, so these values come back from the saved arguments when the
		// fragment is recreated.
		DatePickerDialogFragment.title = title;
		DatePickerDialogFragment.buttonLabel = buttonLabel;
		Bundle args = new Bundle();
		{
			args.putString(KEY_TITLE, title);
			args.putString(KEY_BUTTON_LABEL, buttonLabel);
			args.putSerializable(KEY_SET_DATE, date);
			args.putSerializable(KEY_MIN_DATE, minDate);
			args.putSerializable(KEY_MAX_DATE, maxDate);
		}
		DatePickerDialogFragment picker = new DatePickerDialogFragment();
		picker.setArguments(args);
		return picker;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
	{
		Date date = (Date) getArguments().getSerializable(KEY_SET_DATE);
		// A null date falls back to a freshly built org.joda.time.LocalDate value.
		if (date == null) date = new org.joda.time.LocalDate().toDate();
		final org.joda.time.LocalDate dateTime = new org.joda.time.LocalDate(date);
		// Joda's 1-based month minus one gives the picker's 0-based month; for example, December
		// is 12 in Joda and 11 in the picker.
		final DatePickerDialog picker = new DatePickerDialog(getThemedContext(),
		                                                     DatePickerForwarder.create(this),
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
		// Passing the picker itself as the button listener keeps the platform's positive-button
		// handling, which reports the current date to the OnDateSetListener; only the label
		// changes. Bundle.getString falls back to the static field only when the key is absent or
		// maps to null.
		picker.setButton(DialogInterface.BUTTON_POSITIVE,
		                 getArguments().getString(KEY_BUTTON_LABEL, buttonLabel), picker);
		picker.setCustomTitle(createTitleView(getArguments().getString(KEY_TITLE, title)));
		return picker;
	}

	final void onDateSet(final DatePicker view, final int year, final int month, final int day)
	{
		// A date-set callback that arrives while the picker view is not shown sends no result.
		if (view.isShown())
		{
			sendResult(buildArguments(new org.joda.time.LocalDate(year, month + 1, day).toDate()));
		}
	}

	public TextView createTitleView(@NonNull final String title)
	{
		TextView titleView = new TextView(getThemedContext());
		// setPadding takes pixels and setTextSize(float) takes scaled pixels, so the title gets 10
		// px of padding on each side and 18 sp text.
		titleView.setPadding(10, 10, 10, 10);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);
		titleView.setText(title);
		return titleView;
	}
}
