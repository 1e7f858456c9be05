/*
 * Click listener for the Facebook login button. Each click goes to the fragment's
 * onFacebookLoginClick, which asks the presenter to request Facebook permissions.
 */
package com.fenrera.solmeria.app.authentication;

import android.view.View;

final class FacebookLoginClickListener implements View.OnClickListener
{
    private final AuthenticationFragment fragment;

    /**
     * The constructor is private, so instances come only from the static factory.
     */
    private FacebookLoginClickListener(AuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AuthenticationFragment fragment) {
        return new FacebookLoginClickListener(fragment);
    }

    private static View.OnClickListener wrapFragment(AuthenticationFragment fragment) {
        return new FacebookLoginClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onFacebookLoginClick(v);
    }
}
