package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

/**
 * Immutable mute state of the own room media stream: whether its audio and its video are paused.
 */
public class FrameSize
{
	private final boolean audioMuted;
	private final boolean videoMuted;

	public FrameSize(final boolean audioMuted, final boolean videoMuted)
	{
		this.audioMuted = audioMuted;
		this.videoMuted = videoMuted;
	}

	public boolean isAudioMuted()
	{
		return audioMuted;
	}

	public boolean isVideoMuted()
	{
		return videoMuted;
	}

	@NonNull
	@Override
	public String toString()
	{
		return ClassNames.getName(this);
	}
}
