/*
 * Forwards focus changes of a view to AuthenticationFragment.onNicknameFocusChanged. The flag b is
 * true when the view has just gained focus and false when it lost it; instances come from the
 * factory.
 */
package com.fenrera.solmeria.app.authentication;

import android.view.View;

final class AuthenticationFocusForwarderC implements View.OnFocusChangeListener {

    private final AuthenticationFragment target;

    private AuthenticationFocusForwarderC(AuthenticationFragment target) {
        this.target = target;
    }

    public static View.OnFocusChangeListener of(AuthenticationFragment fragment) {
        return new AuthenticationFocusForwarderC(fragment);
    }

    private static View.OnFocusChangeListener create(AuthenticationFragment fragment) {
        return new AuthenticationFocusForwarderC(fragment);
    }

    @Override public void onFocusChange(View view, boolean b) {
        target.onNicknameFocusChanged(view, b);
    }
}
