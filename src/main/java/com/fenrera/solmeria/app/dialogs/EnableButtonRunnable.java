/*
 * Deferred task that InputValueDialogFragment posts to its OK button. When it runs, it calls
 * enableAfterError with the stored message id, which shows the message and re-enables the button.
 */
package com.fenrera.solmeria.app.dialogs;

final class EnableButtonRunnable implements Runnable
{
	private final InputValueDialogFragment owner;
	private final int errorResId;

	private EnableButtonRunnable(InputValueDialogFragment owner, int errorResId)
	{
		this.owner = owner;
		this.errorResId = errorResId;
	}

	public static Runnable create(InputValueDialogFragment owner, int errorResId)
	{
		return new EnableButtonRunnable(owner, errorResId);
	}

	@Override
	public void run()
	{
		owner.enableAfterError(errorResId);
	}
}
