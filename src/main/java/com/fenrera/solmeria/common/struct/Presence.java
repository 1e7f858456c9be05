/*
 * Presence states with int codes 0, 1, 2, 4 and 8: OFFLINE is zero and the others are single
 * distinct bits. The code field is package-private, and UserInfo2 reads it for its default status.
 */
package com.fenrera.solmeria.common.struct;

public enum Presence
{
	OFFLINE(0), ONLINE(1), BUSY(2), AWAY(4), INVISIBLE(8);

	final int code;

	Presence(int code)
	{
		this.code = code;
	}
}
