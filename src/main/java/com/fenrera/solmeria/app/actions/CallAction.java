/*
 * Starts a call to the target contact via AppNavigator; the only failure path here is
 * ActionException when the bundle carries no target-contact entry.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.base.AppNavigator;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class CallAction extends IContactAction {
	public static final int CALL_ID = 65281;

	public boolean perform(BaseActivity context, Bundle params) throws ActionException {
		new AppNavigator(context).startCall(getTargetContact(params));
		return true;
	}
}
