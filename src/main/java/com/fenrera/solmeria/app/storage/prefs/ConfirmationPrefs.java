/*
 * Holds three confirmation switches that start true and stores each as encoded true or false text
 * under the confirmation prefix. load passes each field's current value as the default, so a key
 * that was never saved leaves that field unchanged.
 */
package com.fenrera.solmeria.app.storage.prefs;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.storage.PrefsSection;

public class ConfirmationPrefs extends PrefsSection {

	private static final String CHANGE_PRIVACY_KEY = "change_privacy";
	private static final String CHANGE_INVISIBILITY_KEY = "change_invisibility";
	private static final String CHANGE_STRANGER_KEY = "change_stranger";

	private boolean changePrivacy = true;
	private boolean changeInvisibility = true;
	private boolean changeStranger = true;

	public ConfirmationPrefs() {
		super("confirmation");
	}

	@Override
	protected void save(@NonNull SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();

		putSecret(CHANGE_PRIVACY_KEY, Boolean.toString(changePrivacy), editor);
		putSecret(CHANGE_INVISIBILITY_KEY, Boolean.toString(changeInvisibility), editor);
		putSecret(CHANGE_STRANGER_KEY, Boolean.toString(changeStranger), editor);

		// commit writes synchronously before save returns, where SessionPrefs uses apply.
		editor.commit();
	}

	@Override
	protected void load(@NonNull SharedPreferences prefs) {

		// Boolean.parseBoolean gives true only for the text true in any letter case, so any other
		// text reads as false. The three reads are independent, so their order does not matter.
		changeInvisibility = Boolean.parseBoolean(getSecretOrDefault(CHANGE_INVISIBILITY_KEY, prefs, Boolean.toString(changeInvisibility)));
		changePrivacy = Boolean.parseBoolean(getSecretOrDefault(CHANGE_PRIVACY_KEY, prefs, Boolean.toString(changePrivacy)));
		changeStranger = Boolean.parseBoolean(getSecretOrDefault(CHANGE_STRANGER_KEY, prefs, Boolean.toString(changeStranger)));
	}

	public boolean isChangePrivacy() {
		return changePrivacy;
	}

	public void setChangePrivacy(boolean changePrivacy) {
		this.changePrivacy = changePrivacy;
	}

	public boolean isChangeInvisibility() {
		return changeInvisibility;
	}

	public void setChangeInvisibility(boolean changeInvisibility) {
		this.changeInvisibility = changeInvisibility;
	}

	public boolean isChangeStranger() {
		return changeStranger;
	}

	public void setChangeStranger(boolean changeStranger) {
		this.changeStranger = changeStranger;
	}
}
