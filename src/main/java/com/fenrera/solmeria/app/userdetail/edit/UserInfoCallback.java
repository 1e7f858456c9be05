/*
 * Receives each non-null UserInfo emitted by the profile subscription started in the presenter's
 * onLoad. It casts the value and hands it to showProfile, which formats the details for the view.
 */
package com.fenrera.solmeria.app.userdetail.edit;

import com.fenrera.solmeria.service.profile.UserInfo;

import rx.functions.Action1;

final class UserInfoCallback implements Action1 {
	private final UserDetailEditPresenter presenter;

	private UserInfoCallback(final UserDetailEditPresenter presenter) {
		this.presenter = presenter;
	}

	public static Action1 create(final UserDetailEditPresenter presenter) {
		return new UserInfoCallback(presenter);
	}

	@Override
	public void call(final Object o) {
		final UserInfo userInfo = (UserInfo) o;
		presenter.showProfile(userInfo);
	}

}
