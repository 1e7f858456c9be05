package com.fenrera.solmeria.service.room.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.ClassNames;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * One row of a room user list page from the room server: the user's name, the time and state of
 * the row and the encoded video packets of the user's preview picture.
 */
public class ChannelUser {

	@NonNull
	private final String name;

	private final long timestamp;

	private final int state;

	@Nullable
	private final List<ByteBuffer> buffers;

	public ChannelUser(@NonNull final String name, final long timestamp, final int state,
			@Nullable final List<ByteBuffer> buffers) {
		this.name = name;
		this.timestamp = timestamp;
		this.state = state;
		this.buffers = buffers;
	}

	@NonNull
	public String getName() {
		return name;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getState() {
		return state;
	}

	/**
	 * Null when the row carries no picture.
	 */
	@Nullable
	public List<ByteBuffer> getBuffers() {
		return buffers;
	}

	@Override
	public String toString() {
		return ClassNames.getName(this);
	}
}
