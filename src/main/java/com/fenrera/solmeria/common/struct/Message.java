/*
 * Immutable chat message: id, timestamp, type, sender, body and three ints for flags, style and
 * colour. GiftMessage and StickerMessage2 extend it and fix the type in their super calls.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

public class Message
	implements Cloneable
{
	/**
	 * GIFT and STICKER are the types set by the subclasses in this package; SYSTEM and TEXT are
	 * left to callers of this constructor.
	 */
	public enum MessageType
	{
		SYSTEM, TEXT, STICKER, GIFT
	}

	private final long id;
	private final long timestamp;

	@NonNull
	private final MessageType type;

	@NonNull
	private final String sender;

	@NonNull
	private final String body;
	private final int flags;

	private final int style;
	private final int color;

	/**
	 * Sender and body are marked non-null but are not checked here, so a null passed in is stored
	 * as it is.
	 */
	public Message(
		final long id,
		final long timestamp,
		@NonNull final MessageType type,
		@NonNull final String sender,
		@NonNull final String body,
		final int flags,
		final int style,
		final int color)
	{
		this.id = id;
		this.timestamp = timestamp;
		this.type = type;
		this.sender = sender;
		this.body = body;
		this.flags = flags;
		this.style = style;
		this.color = color;
	}

	public long getId()
	{
		return id;
	}

	@NonNull
	public MessageType getType()
	{
		return type;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	@NonNull
	public String getBody()
	{
		return body;
	}

	@NonNull
	public String getSender()
	{
		return sender;
	}

	public int getFlags()
	{
		return flags;
	}

	public int getStyle()
	{
		return style;
	}

	public int getColor()
	{
		return color;
	}

	@Override
	public String toString()
	{
		return ClassNames.getName(this);
	}
}
