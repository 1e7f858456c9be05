package com.fenrera.solmeria.app.dialogs;

/**
 * Delivers lookup failures to the dialog.
 */
final class ErrorConsumer implements d.d.c_2
{
	private final InputValueDialogFragment owner;

	private ErrorConsumer(InputValueDialogFragment owner)
	{
		this.owner = owner;
	}

	public static d.d.c_2 create(InputValueDialogFragment owner)
	{
		return new ErrorConsumer(owner);
	}

	@Override
	public void a(Object o)
	{
		// The cast assumes the stream emits a Throwable on error.
		owner.onUserError((Throwable) o);
	}
}
