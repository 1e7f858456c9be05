/*
 * Error handler for the avatar upload subscription. It casts the emitted value to a Throwable and
 * passes it to the presenter's logError, which logs the message and switches the view to its
 * avatar error state.
 */
package com.fenrera.solmeria.app.userdetail.edit;

import rx.functions.Action1;

final class ErrorCallback implements Action1 {
	private final UserDetailEditPresenter presenter;

	private ErrorCallback(final UserDetailEditPresenter presenter) {
		this.presenter = presenter;
	}

	public static Action1 create(final UserDetailEditPresenter presenter) {
		return new ErrorCallback(presenter);
	}

	@Override
	public void call(final Object o) {
		presenter.logError((Throwable) o);
	}
}
