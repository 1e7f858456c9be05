/*
 * Blocks the contact named by the bundle's target-contact entry through the session's contact
 * facade; a missing entry throws ActionException before anything is blocked.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class AddToBlockedListAction extends IContactAction{
	public static final int ADD_TO_BLOCKED_LIST_ID = 1044514;
	public boolean perform(BaseActivity context, Bundle params) throws ActionException {
		SessionManager.getInstance().getContactFacade().blockContact(getTargetContact(params));
		return true;
	}
}
