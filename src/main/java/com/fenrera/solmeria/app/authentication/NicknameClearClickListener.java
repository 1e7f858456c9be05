/*
 * Click listener bound to the nickname field's clear button. Each click goes to the fragment's
 * onNicknameClearClick, which calls the presenter's onSwitchAccountClicked.
 */
package com.fenrera.solmeria.app.authentication;

import android.view.View;

final class NicknameClearClickListener implements View.OnClickListener
{
    private final AuthenticationFragment fragment;

    /**
     * The constructor is private, so instances come only from create.
     */
    private NicknameClearClickListener(AuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AuthenticationFragment fragment) {
        return new NicknameClearClickListener(fragment);
    }

    private static View.OnClickListener wrapFragment(AuthenticationFragment fragment) {
        return new NicknameClearClickListener(fragment);
    }

    @Override
    public void onClick(View v)
    {
        fragment.onNicknameClearClick(v);
    }
}
