/*
 * Reuses the input-value dialog and adds a notice below the input. newInstance builds the argument
 * bundle from R.string.dlg_change_display_name, R.string.dlg_enter_nickname and the current name,
 * adds the notice under EXPIRATION_KEY, then sets the display-name input filter. onCreateDialog
 * lets the superclass build the dialog and then fills the comment text view with the notice as
 * HTML. Each onStart reports the screen to AnalyticsTracker.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.util.TextFilters;
import com.fenrera.solmeria.utils.AnalyticsTracker;

public class ExpirationDialogFragment extends InputValueDialog
{
	private static final String EXPIRATION_KEY = "expiration_string";

	@NonNull
	public static ExpirationDialogFragment newInstance(@NonNull final String dName,
	                                                   @NonNull final String msgExpire)
	{
		return (ExpirationDialogFragment) new ExpirationDialogFragment()
				.buildArguments(dName, msgExpire)
				.setInputFilter(TextFilters.DISPLAY_NAME_FILTER);
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		String expiration = args.getString(EXPIRATION_KEY);
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		final TextView eView = (TextView) dialogView.findViewById(R.id.dialog_comment_text);
		// If the layout has no comment text view, the notice is skipped and the dialog is returned
		// unchanged.
		if (eView != null)
		{
			eView.setText(Html.fromHtml(expiration));
			eView.setVisibility(View.VISIBLE);
		}

		return dialog;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		AnalyticsTracker.getInstance().trackChangeDisplayNameScreen();
	}

	@NonNull
	private InputValueDialog buildArguments(@NonNull final String dName, @NonNull final String msgExpire)
	{
		final Bundle args = createArguments(R.string.dlg_change_display_name, R.string.dlg_enter_nickname, dName);
		args.putString(EXPIRATION_KEY, msgExpire);
		return applyArguments(args);
	}
}
