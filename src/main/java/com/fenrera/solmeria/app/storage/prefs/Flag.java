/*
 * A boolean holder that starts false and goes back to false on reset.
 */
package com.fenrera.solmeria.app.storage.prefs;

public class Flag {

	private boolean value = false;

	public Flag() {

	}

	public void reset() {
		value = false;
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
