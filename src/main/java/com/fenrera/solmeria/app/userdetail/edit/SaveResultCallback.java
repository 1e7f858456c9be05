/*
 * Passes the Boolean result of a scheduled profile update to the presenter's handleUpdate.
 * handleUpdate unboxes the value in its if test, so the stream must emit a non-null result.
 */
package com.fenrera.solmeria.app.userdetail.edit;

import rx.functions.Action1;

final class SaveResultCallback implements Action1 {
	private final UserDetailEditPresenter presenter;

	private SaveResultCallback(final UserDetailEditPresenter presenter) {
		this.presenter = presenter;
	}

	public static Action1 create(final UserDetailEditPresenter presenter) {
		return new SaveResultCallback(presenter);
	}

	@Override
	public void call(final Object o) {
		final Boolean isSuccess = (Boolean) o;
		presenter.handleUpdate(isSuccess);
	}
}
