/*
 * Rx success action for the contact lookup: it casts each emitted object to UserProfile and passes
 * it to InputValueDialogFragment.onUserFound, which returns it as the dialog's result.
 */
package com.fenrera.solmeria.app.dialogs;

import com.fenrera.solmeria.service.cache.UserProfile;

final class ResultConsumer implements rx.functions.Action1
{
	private final InputValueDialogFragment owner;

	private ResultConsumer(InputValueDialogFragment owner)
	{
		this.owner = owner;
	}

	public static rx.functions.Action1 create(InputValueDialogFragment owner)
	{
		return new ResultConsumer(owner);
	}

	@Override
	public void call(Object userProfile)
	{
		owner.onUserFound((UserProfile) userProfile);
	}
}
