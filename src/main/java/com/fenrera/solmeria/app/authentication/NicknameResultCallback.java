/*
 * Adapts the nickname text watcher's rx Action1 callback to the presenter. Each received value is
 * cast to String and passed to onNameChanged.
 */
package com.fenrera.solmeria.app.authentication;

final class NicknameResultCallback implements rx.functions.Action1
{
    private final AuthenticationPresenter presenter;

    private NicknameResultCallback(AuthenticationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(AuthenticationPresenter presenter)
    {
        return new NicknameResultCallback(presenter);
    }

    private static rx.functions.Action1 wrapPresenter(AuthenticationPresenter presenter)
    {
        return new NicknameResultCallback(presenter);
    }

    @Override
    public void call(Object object)
    {
        // A raw Action1 takes Object. A null value passes through as null, and a non-String value
        // throws ClassCastException.
        presenter.onNameChanged((String) object);
    }
}
