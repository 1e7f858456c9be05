package com.fenrera.solmeria.common.struct;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * Буфер для хранения превьюхи вместе с идентификатором стикера. Используется
 * при желании получить сразу и превью и ID сразу.
 */
public class StickerPreview
{
	/**
	 * Holds the bitmap by reference; no copy or recycle happens here, so the caller keeps
	 * ownership.
	 */
	private final long id;
	@NonNull
	private final Bitmap preview;

	public StickerPreview(final long id, @NonNull final Bitmap preview) {
		this.id = id;
		this.preview = preview;
	}

	public long getId() {
		return id;
	}

	@NonNull
	public Bitmap getPreview() {
		return preview;
	}
}
