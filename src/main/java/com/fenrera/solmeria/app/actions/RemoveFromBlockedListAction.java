/*
 * Unblocks the target contact through the session's contact facade, reversing
 * AddToBlockedListAction; ActionException is thrown when the bundle has no target-contact entry.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class RemoveFromBlockedListAction extends IContactAction{
	public static final int REMOVE_FROM_BLOCKED_LIST_ID = 1044513;
	public boolean perform(BaseActivity context, Bundle params) throws ActionException {
		SessionManager.getInstance().getContactFacade().unblockContact(getTargetContact(params));
		return true;
	}
}
