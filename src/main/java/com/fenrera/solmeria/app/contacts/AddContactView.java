package com.fenrera.solmeria.app.contacts;

import android.support.annotation.StringRes;

import com.fenrera.solmeria.app.base.ContextProvider;

/**
 * View for AddContactPresenter; it only shows messages given by string resource id.
 */
public interface AddContactView extends ContextProvider {

    /**
     * Display a message.
     *
     * @param messageResId Resource identifier.
     */
    void showMessage(@StringRes int messageResId);

}
