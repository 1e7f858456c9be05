/*
 * Message of type STICKER that adds a sticker id and a pack id. The sender is always "", because
 * the constructor takes no sender argument.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

public class StickerMessage2
	extends Message
{
	private final long stickerId;
	private final long packId;

	public StickerMessage2(
		final long id,
		final long timestamp,
		final long stickerId,
		final long packId,
		@NonNull final String body,
		final int flags,
		final int style,
		final int color)
	{
		// The empty sender keeps the non-null contract of Message.sender without asking callers
		// for one.
		super(id, timestamp, MessageType.STICKER, "", body, flags, style, color);
		this.stickerId = stickerId;
		this.packId = packId;
	}

	public long getPackId()
	{
		return packId;
	}

	public long getStickerId()
	{
		return stickerId;
	}
}
