/*
 * Adapts DialogInterface.OnClickListener to a MessageDialogFragment: each click, with its dialog
 * and button index, is passed unchanged to the target's onButtonClick.
 */
package com.fenrera.solmeria.app.dialogs;

import android.content.DialogInterface;

final class ForwardingClickListener implements DialogInterface.OnClickListener
{
	private final MessageDialogFragment target;

	private ForwardingClickListener(final MessageDialogFragment target)
	{
		this.target = target;
	}

	public static DialogInterface.OnClickListener create(final MessageDialogFragment target)
	{
		return new ForwardingClickListener(target);
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		target.onButtonClick(dialog, which);
	}
}
