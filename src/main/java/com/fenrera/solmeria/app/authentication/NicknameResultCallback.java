package com.fenrera.solmeria.app.authentication;

/**
 * Sends nickname text changes to the presenter.
 */
final class NicknameResultCallback implements d.d.c_2
{
    private final AuthenticationPresenter presenter;

    private NicknameResultCallback(AuthenticationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static d.d.c_2 create(AuthenticationPresenter presenter)
    {
        return new NicknameResultCallback(presenter);
    }

    private static d.d.c_2 wrapPresenter(AuthenticationPresenter presenter)
    {
        return new NicknameResultCallback(presenter);
    }

    @Override
    public void a(Object object)
    {
        // The argument is cast to String, so the text watcher must pass a String.
        presenter.onNameChanged((String) object);
    }
}
