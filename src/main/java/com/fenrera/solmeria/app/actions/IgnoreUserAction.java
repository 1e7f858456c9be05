/*
 * Marks the target contact as ignored by passing true to the room session facade;
 * CancelIgnoreUserAction undoes it with false, and a missing target-contact throws
 * ActionException.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class IgnoreUserAction extends IContactAction {
	public static final int IGNORE_USER_ID = 64768;

	@Override
	public boolean perform(BaseActivity context, Bundle params ) throws ActionException {
		String uri = getTargetContact(params);
		SessionManager.getInstance().getRoomSessionFacade().setUserIgnored(uri, true);
		return true;
	}
}
