/*
 * Immutable broadcast record: a priority, a count, a timestamp, non-null title, body and sender
 * strings, and an expiry. The constructor sets every field once, and the getters only read them
 * back.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

public class Broadcast
{
	/**
	 * These are plain int constants rather than an enum, so the priority travels as a raw int, and
	 * the constructor does not check that it lies in 0..2.
	 */
	public interface Priority
	{
		int LOW = 0;
		int NORMAL = 1;
		int HIGH = 2;
	}

	private final int priority;
	private final long timestamp;
	private final int count;

	@NonNull
	private final String title;

	@NonNull
	private final String body;

	@NonNull
	private final String sender;

	private final long expiry;

	/**
	 * Arguments run priority, count, timestamp, so the int count comes before the long timestamp.
	 */
	public Broadcast(
		final int priority,
		final int count,
		final long timestamp,
		@NonNull final String title,
		@NonNull final String body,
		@NonNull final String sender,
		final long expiry)
	{
		this.priority = priority;
		this.count = count;
		this.timestamp = timestamp;
		this.title = title;
		this.sender = sender;
		this.expiry = expiry;
		this.body = body;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public int getCount()
	{
		return count;
	}

	@NonNull
	public String getTitle()
	{
		return title;
	}

	@NonNull
	public String getBody()
	{
		return body;
	}

	public int getPriority()
	{
		return priority;
	}

	public long getExpiry()
	{
		return expiry;
	}

	@NonNull
	public String getSender()
	{
		return sender;
	}

	@Override
	public String toString()
	{
		return ClassNames.getName(this);
	}
}
