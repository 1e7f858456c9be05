/*
 * Mutable set of public join settings; strings default to empty, flags to false, stream to null,
 * delay to 1 and priority to 0.
 */
package com.fenrera.solmeria.service.room.model;

import com.fenrera.solmeria.ClassNames;

public class JoinOptions {

	public String name = "";
	public boolean silent = false;
	public boolean forced = false;
	public boolean hidden = false;
	public String password = "";
	public StreamStatus stream = null;
	public String reason = "";
	public long delay = 1L;
	public int priority = 0;

	@Override
	public String toString() {
		return ClassNames.getName(this);
	}

}
