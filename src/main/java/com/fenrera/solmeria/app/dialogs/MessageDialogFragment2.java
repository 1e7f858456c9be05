/*
 * Shows a message alert with a title and message from the argument bundle and a single close
 * button. onCreateDialog sets the title only when it is non-empty, so a null or empty title leaves
 * it unset. The close button cancels the dialog through CancelClickListener and cancelDialog.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;

import com.fenrera.solmeria.android.R;

public class MessageDialogFragment2 extends AppCompatDialogFragment
{
	private static final String KEY_TITLE   = "title";
	private static final String KEY_MESSAGE = "message";

	@NonNull
	public static MessageDialogFragment2 newInstance(String title, String message)
	{
		Bundle args = new Bundle();
		{
			args.putString(KEY_TITLE, title);
			args.putString(KEY_MESSAGE, message);
		}
		MessageDialogFragment2 fragment = new MessageDialogFragment2();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		String title = getArguments().getString(KEY_TITLE);
		if (!TextUtils.isEmpty(title))
		{
			builder.setTitle(title);
		}
		builder.setMessage(getArguments().getString(KEY_MESSAGE));
		builder.setPositiveButton(R.string.dlg_close, CancelClickListener.getInstance());
		return builder.create();
	}

	static void cancelDialog(final DialogInterface dialog, final int which)
	{
		// Calls cancel rather than dismiss, so any cancel listener on the dialog runs as it
		// closes.
		dialog.cancel();
	}
}
