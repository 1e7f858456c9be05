/*
 * Opens the send-gift screen for the target contact through AppNavigator.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.base.AppNavigator;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class BuyGiftAction extends IContactAction{
	public static final int BUY_GIFT_ID = 16720641;
	public boolean perform(BaseActivity context, Bundle params) throws ActionException {
		// Reads the parameter first, so a missing target-contact throws before any navigator is
		// created.
		getTargetContact(params);
		new AppNavigator(context).openSendGift(getTargetContact(params));
		return true;
	}
}
