/*
 * Persists one ServerAddress (host, port and two byte arrays) in a private preferences file whose
 * values pass through EncryptedPrefs, and reads it back. Each static method opens a new
 * EncryptedPrefs through openPrefs, so the two methods share no in-memory state. The byte arrays
 * are stored as Base64 text because EncryptedPrefs only handles strings and numbers. Saving null
 * removes all four entries; a later load then builds a ServerAddress from nulls and port 0.
 */
package com.fenrera.solmeria.service.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.fenrera.solmeria.common.struct.ServerAddress;

public class AccountStore {

	private static final String PREFS_NAME = "elephant.about";

	private static final String PREFS_PASSWORD = "Hello World!";

	@NonNull
	private static EncryptedPrefs openPrefs(@NonNull Context context) {
		return new EncryptedPrefs(
			context,
			context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE),
			PREFS_PASSWORD
		);
	}

	private static final String KEY_HOST = "mini";

	private static final String KEY_PORT = "big";

	private static final String KEY_KEY = "long";

	private static final String KEY_DATA = "redgreen";

	public static void saveServerAddress(@NonNull Context context, @Nullable ServerAddress serverAddress) {
		EncryptedPrefs prefs = openPrefs(context);
		SharedPreferences.Editor editor = prefs.createEditor();

		if (serverAddress != null) {
			editor.putString(KEY_HOST, serverAddress.getHost());
			editor.putInt(KEY_PORT, serverAddress.getPort());
			// Base64.DEFAULT output may contain line breaks, and loadServerAddress decodes with
			// the same flag, so the two flags must be kept in step.
			editor.putString(KEY_KEY, Base64.encodeToString(serverAddress.getKey(), Base64.DEFAULT));
			editor.putString(KEY_DATA, Base64.encodeToString(serverAddress.getData(), Base64.DEFAULT));
		} else {
			editor.remove(KEY_HOST);
			editor.remove(KEY_PORT);
			editor.remove(KEY_KEY);
			editor.remove(KEY_DATA);
		}

		// commit() is required because EncryptedEditor.apply() writes nothing, so calling apply()
		// here would lose the change.
		editor.commit();
	}

	@NonNull
	public static ServerAddress loadServerAddress(@NonNull Context context) {
		EncryptedPrefs prefs = openPrefs(context);
		String keyEncoded = prefs.getString(KEY_KEY, null);
		String dataEncoded = prefs.getString(KEY_DATA, null);

		// An absent entry, or one that EncryptedPrefs cannot decrypt (it returns the null default
		// then), gives a null array rather than an empty one.
		byte[] key = !TextUtils.isEmpty(keyEncoded) ? Base64.decode(keyEncoded, Base64.DEFAULT) : null;
		byte[] data = !TextUtils.isEmpty(dataEncoded) ? Base64.decode(dataEncoded, Base64.DEFAULT) : null;

		// Port is 0 when the entry is missing or cannot be parsed, because EncryptedPrefs.getInt
		// returns the default in both cases.
		return new ServerAddress(
			prefs.getString(KEY_HOST, null),
			prefs.getInt(KEY_PORT, 0),
			key,
			data
		);
	}
}
