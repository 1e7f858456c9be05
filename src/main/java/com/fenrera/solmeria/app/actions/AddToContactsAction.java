/*
 * Adds the contact named by the target-contact entry to the contact list via the session's contact
 * facade, returning true unless that entry is missing.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class AddToContactsAction extends IContactAction{
	public static final int ADD_TO_CONTACTS_ID = 250*256;
	public boolean perform(BaseActivity context, Bundle params ) throws ActionException {
		SessionManager.getInstance().getContactFacade().addContact(getTargetContact(params));
		return true;
	}
}
