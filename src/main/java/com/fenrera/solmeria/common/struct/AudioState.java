package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.ClassNames;

/**
 * Immutable snapshot of the room talk session: whether the own microphone is on air, who else is
 * talking, whether talking is refused or the microphone is held off, whether playback is muted
 * and the seconds counted on air.
 */
public class AudioState
{
	private final boolean broadcasting;
	@Nullable
	private final String statusText;
	private final boolean micDisabled;
	private final boolean publishing;
	private final boolean micOff;
	private final boolean soundMuted;
	private final int counter;

	/**
	 * Nothing on air and nothing refused.
	 */
	public AudioState()
	{
		this(false, null, false, false, false, false, 0);
	}

	public AudioState(final boolean broadcasting, @Nullable final String statusText, final boolean micDisabled,
	                  final boolean publishing, final boolean micOff, final boolean soundMuted, final int counter)
	{
		this.broadcasting = broadcasting;
		this.statusText = statusText;
		this.micDisabled = micDisabled;
		this.publishing = publishing;
		this.micOff = micOff;
		this.soundMuted = soundMuted;
		this.counter = counter;
	}

	public boolean isBroadcasting()
	{
		return broadcasting;
	}

	/**
	 * The name of whoever else is talking, or null.
	 */
	@Nullable
	public String getStatusText()
	{
		return statusText;
	}

	public boolean isMicDisabled()
	{
		return micDisabled;
	}

	public boolean isPublishing()
	{
		return publishing;
	}

	public boolean isMicOff()
	{
		return micOff;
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
