/*
 * Lifts the ignore on a user by passing the target contact and false to the room session facade,
 * the inverse of IgnoreUserAction, which passes true.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class CancelIgnoreUserAction extends IContactAction {
	public static final int CANCEL_IGNORE_USER_ID = 64769;

	@Override
	public boolean perform(BaseActivity context, Bundle params) throws ActionException {
		String uri = getTargetContact(params);
		SessionManager.getInstance().getRoomSessionFacade().setUserIgnored(uri, false);
		return true;
	}
}
