/*
 * Mutable room state: public counters defaulting to zero and nullable audio, video and screen
 * stream statuses; name and topic are private with empty defaults.
 */
package com.fenrera.solmeria.service.room.model;

import android.support.annotation.Nullable;

import com.fenrera.solmeria.ClassNames;

public class RoomSnapshot {

	public int userCount = 0;
	public int guestCount = 0;
	public int maxUsers = 0;
	public int roomLevel = 0;
	public @Nullable StreamStatus audio = null;
	public @Nullable StreamStatus video = null;
	public @Nullable StreamStatus screen = null;
	private @Nullable String name = "";
	private @Nullable String topic = "";

	@Override
	public String toString() {
		return ClassNames.getName(this);
	}

}
