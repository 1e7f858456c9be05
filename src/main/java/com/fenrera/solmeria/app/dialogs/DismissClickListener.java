/*
 * Shared stateless click listener that dismisses its dialog by handing the click to
 * ErrorDialogFragment.dismissDialog; getInstance always returns the same instance.
 */
package com.fenrera.solmeria.app.dialogs;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	private static final DismissClickListener INSTANCE = new DismissClickListener();

	private DismissClickListener()
	{
	}

	public static DialogInterface.OnClickListener getInstance()
	{
		return INSTANCE;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		ErrorDialogFragment.dismissDialog(dialog, which);
	}
}
