/*
 * Immutable snapshot of a session with one Buddy: its current Phase plus muted and blocked
 * booleans. These flags are stored apart from the Buddy's own FLAG_MUTED and FLAG_BLOCKED bits and
 * are not derived from them.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

public class Session
{
	public enum Phase
	{
		/**
		 * Phases run from setup through info and connect steps to PLAY, with ERROR_INFO and
		 * CONNECT_ERROR as failure states; the class itself imposes no transitions between them.
		 */
		INIT, REQUEST_INFO, ERROR_INFO, CONNECTING, CONNECT_ERROR, PLAY,
	}

	@NonNull
	private final Phase phase;

	@NonNull
	private final Buddy buddy;
	private final boolean muted;
	private final boolean blocked;

	public Session(
		@NonNull final Buddy buddy,
		@NonNull final Phase phase,
		final boolean muted,
		final boolean blocked)
	{
		this.buddy = buddy;
		this.phase = phase;
		this.muted = muted;
		this.blocked = blocked;
	}

	@NonNull
	public Phase getPhase()
	{
		return phase;
	}

	@NonNull
	public Buddy getBuddy()
	{
		return buddy;
	}

	/**
	 * Shortcut for getBuddy().getName().
	 */
	public String getBuddyName()
	{
		return buddy.getName();
	}

	public boolean isMuted()
	{
		return muted;
	}

	public boolean isBlocked()
	{
		return blocked;
	}

	@Override
	public String toString()
	{
		return ClassNames.getName(this);
	}
}
