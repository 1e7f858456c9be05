/*
 * Mutable set of public connection settings with defaults: no auto-reconnect, not secure, not
 * muted, zero retries.
 */
package com.fenrera.solmeria.service.room.model;

import com.fenrera.solmeria.ClassNames;

public class ConnectionOptions {

	public boolean autoReconnect = false;
	public boolean secure = false;
	public boolean muted = false;
	public int retries = 0;
	public long timeoutMs = 66666666L;

	@Override
	public String toString() {
		return ClassNames.getName(this);
	}

}
