/*
 * Puts the target contact onto the visible list through the session's contact facade;
 * ActionException propagates when the bundle lacks that entry, and otherwise the result is true.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class AddToVisibleListAction extends IContactAction{
	public static final int ADD_TO_VISIBLE_LIST_ID = 1044530;
	public boolean perform(BaseActivity context, Bundle params) throws ActionException {
		SessionManager.getInstance().getContactFacade().addToVisibleList(getTargetContact(params));
		return true;
	}
}
