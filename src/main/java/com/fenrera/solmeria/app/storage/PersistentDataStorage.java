/*
 * Keeps sign-on details, a list of recent nicks, a stats-sent flag and one pending Intent, and
 * persists them as a single XML string under one shared-preferences key. init reads and parses
 * that string into the static instance, so getInstance returns null until init has run. Setters
 * change only memory. save rebuilds the whole XML document and writes it, so a change made after
 * the last save is lost unless save is called again.
 */
package com.fenrera.solmeria.app.storage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fenrera.solmeria.app.storage.prefs.RecentNicks;
import com.fenrera.solmeria.utils.Base64Utils;
import com.fenrera.solmeria.utils.xml.XmlElement;
import com.fenrera.solmeria.utils.xml.XmlParser;

import java.net.URISyntaxException;
import java.util.List;

public class PersistentDataStorage {

	private static final String TAG = "CFApp:PersistentDataStorage";

	/**
	 * Sign-on state, held as a nested sign-on element: username and password go through
	 * Base64Utils as child text, and auto-login is an attribute.
	 */
	private static class LoginState {
		private static final String SIGN_ON_KEY = "sign-on";
		private static final String USERNAME_KEY = "username";
		private static final String PASSWORD_KEY = "passw";
		private static final String AUTO_LOGIN_KEY = "auto-login";

		String username = null;
		String password = null;
		boolean autoLogin = false;

		RecentNicks lastEntered = new RecentNicks();

		@NonNull
		private static LoginState fromConfig(@NonNull XmlElement config) {
			LoginState loginState = new LoginState();

			// Without a sign-on element every field keeps its empty default; a missing auto-login
			// attribute parses as false, since Boolean.parseBoolean returns false for null.
			XmlElement signOn = config.getChild(SIGN_ON_KEY);
			if (signOn != null) {
				XmlElement user = signOn.getChild(USERNAME_KEY);
				loginState.username = (user != null ? Base64Utils.decodeSafe(user.getText()) : null);

				XmlElement passw = signOn.getChild(PASSWORD_KEY);
				loginState.password = (passw != null ? Base64Utils.decodeSafe(passw.getText()) : null);

				loginState.autoLogin = Boolean.parseBoolean(signOn.getAttribute(AUTO_LOGIN_KEY));

				loginState.lastEntered = RecentNicks.fromConfig(signOn);
			}

			return loginState;
		}

		@NonNull
		private XmlElement toConfig() {
			XmlElement signOn = new XmlElement(SIGN_ON_KEY);

			// Auto-login is always written, even when false.
			signOn.putAttribute(AUTO_LOGIN_KEY, Boolean.toString(autoLogin));

			if (username != null)
				signOn.createChild(USERNAME_KEY, Base64Utils.encode(username));

			// The local copy shadows the field, and the element is written only when encoding
			// yields a non-null result.
			if (password != null) {
				String password = Base64Utils.encode(this.password);
				if (password != null)
					signOn.createChild(PASSWORD_KEY, password);
			}

			signOn.addChild(lastEntered.toConfig());

			return signOn;
		}

		@NonNull
		private List<String> getRecentNicks() {
			return lastEntered.getNicks();
		}
	}

	private static final String PREFS_NAME = "SolmeriaAppPrefs";
	private static final String GLOBAL_OPTIONS_KEY = "GlobalOptions";
	private static final String OPTIONS_KEY = "options";
	private static final String INST_STATS_SENT_KEY = "inst_stats_sent";

	private static final String INCOMPLETE_INTENT_KEY = "incomplete_incoming_intent";
	private static PersistentDataStorage instance;
	@NonNull
	private final LoginState login;
	private boolean instStatsSent;
	@Nullable
	private Intent pendingIntent = null;

	private PersistentDataStorage() {
		login = new LoginState();
		instStatsSent = false;
	}

	private PersistentDataStorage(@NonNull XmlElement config) {
		login = LoginState.fromConfig(config);
		instStatsSent = config.getBooleanAttribute(INST_STATS_SENT_KEY, false);

		// An intent URI that fails to parse is dropped without a report, leaving pendingIntent
		// null.
		String incompleteIntent = config.getAttribute(INCOMPLETE_INTENT_KEY);
		try {
			if (!TextUtils.isEmpty(incompleteIntent)) {
				pendingIntent = Intent.parseUri(incompleteIntent, 0);
			}
		} catch (URISyntaxException ignored) {
		}
	}

	public static PersistentDataStorage getInstance() {
		return instance;
	}

	/**
	 * Must run before getInstance is used; a missing or empty stored string gives default values.
	 */
	public static void init(@NonNull Context context) {
		SharedPreferences ctx = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String encodedStorage = ctx.getString(GLOBAL_OPTIONS_KEY, null);
		instance = parseStorage(encodedStorage);
	}

	public void save(@NonNull Context context) {
		XmlElement options = new XmlElement(OPTIONS_KEY);
		options.addChild(login.toConfig());
		options.putAttribute(INST_STATS_SENT_KEY, Boolean.toString(instStatsSent));

		if (pendingIntent != null) {
			// Stored as an intent URI with flags 0, which the config constructor reads back with
			// Intent.parseUri.
			options.putAttribute(INCOMPLETE_INTENT_KEY, pendingIntent.toUri(0));
		}

		SharedPreferences ctx = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = ctx.edit();
		editor.putString(GLOBAL_OPTIONS_KEY, options.toString());
		// apply writes the preferences asynchronously and does not report failure.
		editor.apply();
	}

	/**
	 * The user name saved on the sign-on page, or null.
	 */
	@Nullable
	public String getUsername() {
		return login.username;
	}

	public void setUsername(@Nullable String username) {
		login.username = username;
	}

	/**
	 * The password saved on the sign-on page, or null.
	 */
	@Nullable
	public String getPassword() {
		return login.password;
	}

	public void setPassword(@Nullable String password) {
		login.password = password;
	}

	/**
	 * Read-only view of the list, so later addRecentNick calls show through it.
	 */
	@NonNull
	public List<String> getRecentNicks() {
		return login.getRecentNicks();
	}

	/**
	 * An existing equal nick is moved rather than duplicated.
	 */
	public void addRecentNick(@NonNull String nick) {
		login.lastEntered.moveToFront(nick);
	}

	public boolean isInstStatsSent() {
		return instStatsSent;
	}

	public void setInstStatsSent(boolean instStatsSent) {
		this.instStatsSent = instStatsSent;
	}

	@Nullable
	public Intent getPendingIntent() {
		return pendingIntent;
	}

	public void setPendingIntent(@Nullable Intent pendingIntent) {
		this.pendingIntent = pendingIntent;
	}

	@NonNull
	private static PersistentDataStorage parseStorage(@Nullable String encodedStorage) {
		if (TextUtils.isEmpty(encodedStorage)) {
			return new PersistentDataStorage();
		}

		// Any Throwable from parsing or from the config constructor is logged and replaced by
		// defaults; the next save then overwrites the stored data.
		try {
			XmlElement options = XmlParser.parse(encodedStorage);
			return new PersistentDataStorage(options);
		} catch (Throwable t) {
			Log.wtf(TAG, t);
			return new PersistentDataStorage();
		}
	}

}
