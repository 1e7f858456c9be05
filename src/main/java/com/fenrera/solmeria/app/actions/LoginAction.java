/*
 * Launches SignOnPage from the given activity with an explicit intent; it reads no parameters, so
 * the bundle is never touched, and it returns true.
 */
package com.fenrera.solmeria.app.actions;

import android.content.Intent;
import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.pages.BaseActivity;
import com.fenrera.solmeria.app.pages.SignOnPage;

public class LoginAction implements IAction {
	public boolean perform(BaseActivity context, Bundle params) throws ActionException {
		context.startActivity(new Intent(context, SignOnPage.class));
		return true;
	}
}
