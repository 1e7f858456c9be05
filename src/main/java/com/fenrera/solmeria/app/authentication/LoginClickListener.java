/*
 * Click listener for the "already have an account" layout. Each click is passed to the fragment's
 * onLoginClick, which switches the presenter's mode.
 */
package com.fenrera.solmeria.app.authentication;

import android.view.View;

final class LoginClickListener implements View.OnClickListener
{
    private final AuthenticationFragment fragment;

    /**
     * The constructor is private, so instances come only from create.
     */
    private LoginClickListener(AuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AuthenticationFragment fragment) {
        return new LoginClickListener(fragment);
    }

    private static View.OnClickListener wrapFragment(AuthenticationFragment fragment) {
        return new LoginClickListener(fragment);
    }

    @Override
    public void onClick(View v)
    {
        fragment.onLoginClick(v);
    }
}
