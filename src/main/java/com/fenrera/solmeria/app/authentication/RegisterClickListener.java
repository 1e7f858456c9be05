/*
 * Click listener for the register button. Each click is forwarded to the fragment's
 * onRegisterClick, which asks the presenter to submit the form.
 */
package com.fenrera.solmeria.app.authentication;

import android.view.View;

final class RegisterClickListener implements View.OnClickListener
{
    private final AuthenticationFragment fragment;

    /**
     * The constructor is private, so instances come only from create.
     */
    private RegisterClickListener(AuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AuthenticationFragment fragment) {
        return new RegisterClickListener(fragment);
    }

    private static View.OnClickListener wrapFragment(AuthenticationFragment fragment) {
        return new RegisterClickListener(fragment);
    }

    @Override
    public void onClick(View v)
    {
        fragment.onRegisterClick(v);
    }
}
