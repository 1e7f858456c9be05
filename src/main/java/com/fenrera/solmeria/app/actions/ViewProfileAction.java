/*
 * Shows the target contact's profile by turning the contact string into a profile URL and firing a
 * view intent for it.
 */
package com.fenrera.solmeria.app.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.utils.InputValidator;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class ViewProfileAction extends IContactAction {
	public static final int VIEW_PROFILE_ID = 65285;
	public boolean perform(BaseActivity context, Bundle params) throws ActionException {
		String uri = getTargetContact(params);
		// With ACTION_VIEW the system picks the handler; if none matches, startActivity throws
		// ActivityNotFoundException.
		context.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(InputValidator.getProfileUrl(uri))));
		return true;
	}
}
