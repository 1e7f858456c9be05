/*
 * Forwards clicks on the add-contact floating button, which ContactsPagesFragment wires up in
 * onCreateView, to that fragment's onAddContactClicked. That method then opens the add-contact
 * dialog with an empty initial name.
 */
package com.fenrera.solmeria.app.contacts;

import android.view.View;

/**
 * Respond to the "Add Contact" button clicks.
 */
final class AddContactClickListener implements View.OnClickListener {

    private final ContactsPagesFragment fragment;

    private AddContactClickListener(final ContactsPagesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final ContactsPagesFragment fragment) {
        return new AddContactClickListener(fragment);
    }

    @Override
    public void onClick(final View v) {
        this.fragment.onAddContactClicked(v);
    }
}
