/*
 * Forwards each avatar upload result to the presenter. The Rx stream hands over an untyped value,
 * which is cast to a StickerPreview and passed to onAvatarUploaded to cache the image and update
 * the screen.
 */
package com.fenrera.solmeria.app.userdetail.edit;

import com.fenrera.solmeria.common.struct.StickerPreview;

import rx.functions.Action1;

final class AvatarUploadCallback implements Action1 {
	private final UserDetailEditPresenter presenter;

	private AvatarUploadCallback(final UserDetailEditPresenter presenter) {
		this.presenter = presenter;
	}

	public static Action1 create(final UserDetailEditPresenter presenter) {
		return new AvatarUploadCallback(presenter);
	}

	@Override
	public void call(final Object o) {
		final StickerPreview preview = (StickerPreview) o;
		presenter.onAvatarUploaded(preview);
	}
}
