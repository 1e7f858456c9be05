/*
 * Four connection phases, each with predicates. CONNECTING and STILL_CONNECTING both count as
 * connecting, so each value satisfies exactly one of isConnected, isConnecting and isDisconnected.
 */
package com.fenrera.solmeria.common.struct;

public enum ConnectionState2
{
	NOT_CONNECTED, CONNECTING, STILL_CONNECTING, CONNECTED;

	public boolean isConnected()
	{
		return this == CONNECTED;
	}

	public boolean isConnecting()
	{
		return this == CONNECTING || this == STILL_CONNECTING;
	}

	public boolean isDisconnected()
	{
		return this == NOT_CONNECTED;
	}
}
