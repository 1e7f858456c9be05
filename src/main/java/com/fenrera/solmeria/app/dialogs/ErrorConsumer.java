/*
 * Rx error action for the contact lookup: it casts the received object to Throwable and hands it
 * to InputValueDialogFragment.onUserError.
 */
package com.fenrera.solmeria.app.dialogs;

final class ErrorConsumer implements rx.functions.Action1
{
	private final InputValueDialogFragment owner;

	private ErrorConsumer(InputValueDialogFragment owner)
	{
		this.owner = owner;
	}

	public static rx.functions.Action1 create(InputValueDialogFragment owner)
	{
		return new ErrorConsumer(owner);
	}

	@Override
	public void call(Object o)
	{
		owner.onUserError((Throwable) o);
	}
}
