package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

/**
 * Immutable mute state of one's own room media stream: the audio flag first, the video flag
 * second. Callers read the first flag as isOneShot and the second (the camera pause that
 * VideoControlsPresenter toggles with setVideoMuted) as isPaused, isLandscape or isRecording.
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

	public boolean isPaused()
	{
		return videoMuted;
	}

	public boolean isOneShot()
	{
		return audioMuted;
	}

	public boolean isLandscape()
	{
		return videoMuted;
	}

	public boolean isRecording()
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
