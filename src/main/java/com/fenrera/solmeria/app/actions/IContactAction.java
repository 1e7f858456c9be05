/*
 * Base for actions on one contact, giving them a shared way to read that contact from the
 * parameter bundle.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;

import com.fenrera.solmeria.app.ActionException;

public abstract class IContactAction implements IAction {
	protected String getTargetContact(Bundle params) throws ActionException {
		// containsKey checks only presence, so a key stored with a null or non-String value makes
		// getString return null instead of throwing.
		if (!params.containsKey("target-contact")) {
			throw new ActionException(String.format("This action requires '%s' parameter being set in params bundle", "target-contact"));
		}
		return params.getString("target-contact");
	}
}
