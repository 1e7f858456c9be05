/*
 * Shows a one-button alert with the becoming-pro message. The fragment is its own click listener
 * and its onClick does nothing, so pressing OK only lets the AlertDialog dismiss itself, as it
 * does after any button click.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.fenrera.solmeria.android.R;

public class BecomingProDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnClickListener
{
	@NonNull
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getActivity())
				.setPositiveButton(R.string.ok, this)
				.setMessage(R.string.becoming_pro)
				.create();
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		// Ignore.
	}
}
