/*
 * Implements SharedPreferences on top of another SharedPreferences and stores every supported
 * value as a Base64 string of password-based ciphertext, with the device's ANDROID_ID as salt.
 * Writes go through EncryptedEditor, which turns booleans, numbers and strings into text, encrypts
 * them and hands them to the delegate's editor. Reads fetch that string, decrypt it and parse it
 * back, and return the caller's default when the value is absent or any step fails. String sets
 * and getAll are not handled. One password serves both directions, so a value decrypts only with
 * the same password and device ID it was written with.
 */
package com.fenrera.solmeria.service.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class EncryptedPrefs implements SharedPreferences {

	private static final String CHARSET = "utf-8";

	/**
	 * Inner class bound to the enclosing EncryptedPrefs: it wraps an editor of the underlying
	 * preferences and encrypts every value before passing it on.
	 */
	public class EncryptedEditor implements Editor {

		@NonNull
		protected Editor delegate;

		public EncryptedEditor() {
			delegate = EncryptedPrefs.this.delegate.edit();
		}

		@NonNull
		@Override
		public EncryptedEditor clear() {
			delegate.clear();
			return this;
		}

		@Override
		public boolean commit() {
			return delegate.commit();
		}

		@Override
		public void apply() {
			// Changes are written only by commit().
		}

		@NonNull
		@Override
		public EncryptedEditor putBoolean(@NonNull String key, boolean value) {
			// Every type is stored as an encrypted string, so the underlying file holds only
			// strings, and the matching getter on EncryptedPrefs must parse it back.
			delegate.putString(key, encrypt(Boolean.toString(value)));
			return this;
		}

		@NonNull
		@Override
		public EncryptedEditor putFloat(@NonNull String key, float value) {
			delegate.putString(key, encrypt(Float.toString(value)));
			return this;
		}

		@NonNull
		@Override
		public EncryptedEditor putInt(@NonNull String key, int value) {
			delegate.putString(key, encrypt(Integer.toString(value)));
			return this;
		}

		@NonNull
		@Override
		public EncryptedEditor putLong(@NonNull String key, long value) {
			delegate.putString(key, encrypt(Long.toString(value)));
			return this;
		}

		@NonNull
		@Override
		public EncryptedEditor putString(@NonNull String key, @Nullable String value) {
			// A null value, or a failed encryption, reaches the delegate as null, which a standard
			// SharedPreferences editor treats as removing the key.
			delegate.putString(key, encrypt(value));
			return this;
		}

		@NonNull
		@Override
		public Editor putStringSet(@NonNull String key, @Nullable Set<String> values) {
			// Unsupported.
			return this;
		}

		@NonNull
		@Override
		public EncryptedEditor remove(@NonNull String key) {
			// Removal and clearing need no encryption because the keys themselves are stored as
			// plain text.
			delegate.remove(key);
			return this;
		}
	}

	@NonNull
	private SharedPreferences delegate;

	@NonNull
	private Context context;

	@NonNull
	private char[] password = {'a', 'b', 'c'};

	/**
	 * The password is kept as a char array for PBEKeySpec, and it replaces the field's initial
	 * value.
	 */
	public EncryptedPrefs(@NonNull Context context, @NonNull SharedPreferences delegate, @NonNull String password) {
		this.delegate = delegate;
		this.context = context;
		this.password = password.toCharArray();
	}

	@NonNull
	public EncryptedEditor createEditor() {
		return new EncryptedEditor();
	}

	@Override
	@NonNull
	public EncryptedEditor edit() {
		return createEditor();
	}

	@Nullable
	@Override
	public Map<String,?> getAll() {
		// Unsupported.
		return null;
	}

	@Override
	public boolean getBoolean(@NonNull String key, boolean defValue) {
		// Any decrypt failure yields null and so the default; a decrypted string that is not
		// "true" (ignoring case) parses as false.
		String value = decrypt(delegate.getString(key, null));
		return value != null ? Boolean.parseBoolean(value) : defValue;
	}

	@Override
	public float getFloat(@NonNull String key, float defValue) {
		String value = decrypt(delegate.getString(key, null));
		try {
			// A null from decrypt means the key was absent or unreadable. Text that decrypts but
			// is not a number is caught below, so the caller always gets a float.
			return value != null ? Float.parseFloat(value) : defValue;
		} catch (NumberFormatException e) {
			// Got something wrong, return default.
			return defValue;
		}
	}

	@Override
	public int getInt(@NonNull String key, int defValue) {
		String value = decrypt(delegate.getString(key, null));
		try {
			return value != null ? Integer.parseInt(value) : defValue;
		} catch (NumberFormatException e) {
			// Got something wrong, return default.
			return defValue;
		}
	}

	@Override
	public long getLong(@NonNull String key, long defValue) {
		String value = decrypt(delegate.getString(key, null));
		try {
			return value != null ? Long.parseLong(value) : defValue;
		} catch (NumberFormatException e) {
			// Got something wrong, return default.
			return defValue;
		}
	}

	@Nullable
	@Override
	public String getString(@NonNull String key, @Nullable String defValue) {
		String value = decrypt(delegate.getString(key, null));
		return value != null ? value : defValue;
	}

	@Nullable
	@Override
	public Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defValues) {
		// Unsupported.
		return defValues;
	}

	@Override
	public boolean contains(@NonNull String key) {
		// Checks only the underlying key, so it can return true while the getters return defaults
		// because the stored value does not decrypt.
		return delegate.contains(key);
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(@NonNull OnSharedPreferenceChangeListener listener) {
		// The listener is registered on the delegate, so the SharedPreferences it is given on a
		// change is the underlying one, and reading from it returns ciphertext.
		delegate.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(@NonNull OnSharedPreferenceChangeListener listener) {
		delegate.unregisterOnSharedPreferenceChangeListener(listener);
	}

	@Nullable
	private String encrypt(@Nullable String plain) {
		String result = null;

		if (plain != null) {
			try {
				// A new key and cipher are built on every call. Nothing is cached, so concurrent
				// callers share no cipher state.
				PBEKeySpec keySpec = new PBEKeySpec(password);
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
				SecretKey key = keyFactory.generateSecret(keySpec);

				// Because the salt comes from the device's ANDROID_ID, data copied to another
				// device, or kept after that ID changes, fails to decrypt, and reads fall back to
				// defaults.
				String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				final Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");

				// Prepare the parameter to the ciphers.
				AlgorithmParameterSpec paramSpec = new PBEParameterSpec(deviceId.getBytes(CHARSET), 20);
				cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
				// NO_WRAP keeps the ciphertext on one line; decrypt reads it with Base64.DEFAULT,
				// which also accepts unwrapped input.
				result = new String(Base64.encode(cipher.doFinal(plain.getBytes(CHARSET)), Base64.NO_WRAP), CHARSET);
			} catch (Exception e) {
				// Something gone wrong, leave result as null.
			}
		}

		return result;
	}

	@Nullable
	private String decrypt(@Nullable String encoded) {
		String result = null;

		if (encoded != null) {
			try {
				PBEKeySpec keySpec = new PBEKeySpec(password);
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
				SecretKey key = keyFactory.generateSecret(keySpec);

				final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				final Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");

				// Prepare the parameter to the ciphers.
				AlgorithmParameterSpec paramSpec = new PBEParameterSpec(deviceId.getBytes(CHARSET), 20);
				cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
				// Reverses encrypt step for step: Base64-decode, decrypt with the same password
				// and salt, then interpret the bytes as UTF-8. Any exception, such as a bad
				// padding from a wrong key, leaves the result null.
				result = new String(cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT)), CHARSET);
			} catch (Exception e) {
				// Something gone wrong, leave result as null.
			}
		}

		return result;
	}

}
