/*
 * Rx filter function for the contact lookup: through InputValueDialogFragment.isPresent it returns
 * Boolean true only for a non-null UserProfile, so null results are dropped.
 */
package com.fenrera.solmeria.app.dialogs;

import com.fenrera.solmeria.service.cache.UserProfile;

final class NotNullPredicate implements rx.functions.Func1
{
	private static final NotNullPredicate INSTANCE = new NotNullPredicate();

	private NotNullPredicate()
	{
	}

	public static rx.functions.Func1 getInstance()
	{
		return INSTANCE;
	}

	@Override
	public Object call(Object userProfile)
	{
		return InputValueDialogFragment.isPresent((UserProfile) userProfile);
	}
}
