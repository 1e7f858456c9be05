/*
 * Deletes the conversation kept by the room facade for the target contact; a missing
 * target-contact entry throws ActionException before the facade is touched, otherwise the result
 * is true.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class CloseImSessionForUserAction extends IContactAction{
	public static final int CLOSE_IM_SESSION_ID = 1044465;
	@Override
	public boolean perform(BaseActivity context, Bundle params) throws ActionException {
		SessionManager.getInstance().getRoomFacade().deleteConversation(getTargetContact(params));
		return true;
	}
}
