/*
 * Routes a view click, together with the clicked View, to
 * AuthenticationFragment.onPasswordToggleClick. This lets the fragment register a plain
 * View.OnClickListener for the password show/hide control; instances come from the static factory.
 */
package com.fenrera.solmeria.app.authentication;

import android.view.View;

final class AuthenticationClickForwarderD implements View.OnClickListener {

    private final AuthenticationFragment target;

    private AuthenticationClickForwarderD(AuthenticationFragment target) {
        this.target = target;
    }

    public static View.OnClickListener of(AuthenticationFragment fragment) {
        return new AuthenticationClickForwarderD(fragment);
    }

    private static View.OnClickListener create(AuthenticationFragment fragment) {
        return new AuthenticationClickForwarderD(fragment);
    }

    @Override public void onClick(View view) {
        target.onPasswordToggleClick(view);
    }
}
