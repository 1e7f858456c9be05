package com.fenrera.solmeria.app.userdetail.edit;

import d.d.c_2;

/**
 * Passes an avatar upload failure to the presenter as a Throwable.
 */
final class ErrorCallback implements c_2 {
	private final UserDetailEditPresenter presenter;

	private ErrorCallback(final UserDetailEditPresenter presenter) {
		this.presenter = presenter;
	}

	public static c_2 create(final UserDetailEditPresenter presenter) {
		return new ErrorCallback(presenter);
	}

	@Override
	public void a(final Object o) {
		presenter.logError((Throwable) o);
	}
}
