/*
 * Base for a group of preferences whose keys share a prefix ending in a colon; for example, prefix
 * confirmation and key change_privacy give confirmation:change_privacy. Values pass through
 * Base64Wrapper on write and read, and each subclass does its own save and load with these
 * helpers.
 */
package com.fenrera.solmeria.app.storage;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.utils.Base64Wrapper;

public abstract class PrefsSection {

	private String prefix;

	public PrefsSection(@NonNull String sectionPrefix) {
		prefix = sectionPrefix + ":";
	}

	abstract protected void save(@NonNull SharedPreferences prefs);
	abstract protected void load(@NonNull SharedPreferences prefs);

	protected void putSecret(String key, String value, SharedPreferences.Editor editor) {
		String encodedValue = new Base64Wrapper(value).encode();
		editor.putString(keyFor(key), encodedValue);
	}

	@NonNull
	protected String getSecret(@NonNull String key, SharedPreferences prefs) {
		return getSecretOrDefault(key, prefs, "");
	}

	@NonNull
	protected String getSecretOrDefault(@NonNull String key, SharedPreferences prefs, @NonNull String defaultValue) {
		// The default is compared before decoding, so it must be given in plain, not encoded,
		// form.
		String value = prefs.getString(keyFor(key), defaultValue);
		// only a stored value is encoded, the default is returned as is
		if (!value.equalsIgnoreCase(defaultValue))
			value = new Base64Wrapper(value).decode(defaultValue);

		return value;
	}

	private String keyFor(String key) {
		return prefix + key;
	}
}
