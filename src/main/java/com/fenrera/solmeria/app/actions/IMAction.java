/*
 * Opens the chat screen for the target contact through AppNavigator, built from the activity cast
 * to plain Activity; a missing target-contact throws ActionException.
 */
package com.fenrera.solmeria.app.actions;

import android.app.Activity;
import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.base.AppNavigator;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class IMAction extends IContactAction{
	public static final int IM_ID = 65280;
	public boolean perform(BaseActivity context, Bundle params) throws ActionException {
		new AppNavigator((Activity) context).openChat(getTargetContact(params));
		return true;
	}
}
