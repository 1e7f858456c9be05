package com.fenrera.solmeria.app.userdetail.edit;

import com.fenrera.solmeria.common.struct.StickerPreview;

import d.d.c_2;

/**
 * Passes the StickerPreview returned by an avatar upload to the presenter, which caches it and
 * hides the progress.
 */
final class AvatarUploadCallback implements c_2 {
	private final UserDetailEditPresenter presenter;

	private AvatarUploadCallback(final UserDetailEditPresenter presenter) {
		this.presenter = presenter;
	}

	public static c_2 create(final UserDetailEditPresenter presenter) {
		return new AvatarUploadCallback(presenter);
	}

	@Override
	public void a(final Object o) {
		final StickerPreview preview = (StickerPreview) o;
		presenter.onAvatarUploaded(preview);
	}
}
