/*
 * Removes the target contact from the contact list through the session's contact facade, the
 * counterpart of AddToContactsAction; ActionException is thrown if target-contact is absent.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class DeleteFromContactListAction extends IContactAction {
	public static final int DELETE_FROM_CONTACTS_ID = 65284;

	public boolean perform(BaseActivity context, Bundle params ) throws ActionException{
		SessionManager.getInstance().getContactFacade().removeContact(getTargetContact(params));
		return true;
	}
}
