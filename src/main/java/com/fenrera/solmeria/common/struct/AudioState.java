package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

/**
 * Immutable snapshot of a room audio session, as the room's audio controls show it: whether the
 * microphone is off or not allowed, whether one is broadcasting and for how many seconds more,
 * whether the sound is muted or suspended, and a status text that replaces the title when set. The new instance
 * from the no-argument constructor has everything off and no text.
 */
public class AudioState
{
	private final boolean micOff;
	private final String statusText;
	private final boolean micDisabled;
	private final boolean broadcasting;
	private final boolean soundMuted;
	private final boolean suspended;
	private final int counter;

	public AudioState()
	{
		this(false, null, false, false, false, false, 0);
	}

	public AudioState(final boolean micOff, final String statusText, final boolean micDisabled,
	                  final boolean broadcasting, final boolean soundMuted, final boolean suspended,
	                  final int counter)
	{
		this.micOff = micOff;
		this.statusText = statusText;
		this.micDisabled = micDisabled;
		this.broadcasting = broadcasting;
		this.soundMuted = soundMuted;
		this.suspended = suspended;
		this.counter = counter;
	}

	public boolean isMicOff()
	{
		return micOff;
	}

	public String getStatusText()
	{
		return statusText;
	}

	public boolean isMicDisabled()
	{
		return micDisabled;
	}

	public boolean isBroadcasting()
	{
		return broadcasting;
	}

	public boolean isSoundMuted()
	{
		return soundMuted;
	}

	public int getCounter()
	{
		return counter;
	}

	@NonNull
	@Override
	public String toString()
	{
		return ClassNames.getName(this);
	}
}
