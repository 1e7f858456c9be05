/*
 * Shared stateless click listener that cancels its dialog by passing the click to
 * MessageDialogFragment2.cancelDialog; getInstance always returns the same single instance.
 */
package com.fenrera.solmeria.app.dialogs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	private static final CancelClickListener INSTANCE = new CancelClickListener();

	private CancelClickListener()
	{
	}

	public static DialogInterface.OnClickListener getInstance()
	{
		return INSTANCE;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		MessageDialogFragment2.cancelDialog(dialog, which);
	}
}
