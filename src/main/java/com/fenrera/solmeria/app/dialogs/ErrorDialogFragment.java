/*
 * Shows an error string in a non-cancelable alert whose only button, OK, dismisses it. newInstance
 * stores the string in the arguments. onCreateDialog reads the string, renders it as HTML between
 * line breaks and centres the message text. The OK button goes through DismissClickListener to
 * dismissDialog.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;

public class ErrorDialogFragment extends AppCompatDialogFragment
{
	private static final String ERROR_KEY = "err_string_key";

	public static ErrorDialogFragment newInstance(@NonNull final String error)
	{
		ErrorDialogFragment fragment = new ErrorDialogFragment();
		{
			Bundle args = new Bundle();
			args.putString(ERROR_KEY, error);
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		Bundle arguments = getArguments();
		// The string is parsed by Html.fromHtml, so any tags or entities in it are rendered rather
		// than shown as typed. The surrounding <br> tags add a line break above and below the
		// message.
		String error = arguments.getString(ERROR_KEY);

		//@formatter:off
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.dlg_change_display_name)
				.setMessage(Html.fromHtml("<br>" + error + "<br>"))
				.setCancelable(false)
				.setPositiveButton(R.string.ok, DismissClickListener.getInstance())
				.show();
		//@formatter:on
		final TextView message = (TextView) dialog.findViewById(android.R.id.message);
		message.setGravity(Gravity.CENTER);
		return dialog;
	}

	//|     DialogInterface.OnClickListener methods    |========================================================
	static void dismissDialog(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
	}
}
