/*
 * Direction of a membership change; only UNCHANGED reports isChanged as false.
 */
package com.fenrera.solmeria.app.storage.prefs;

public enum ProStateChange {
	INCREASED, DECREASED, UNCHANGED;

	public boolean isChanged() {
		return this != UNCHANGED;
	}
}
