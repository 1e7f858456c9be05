/*
 * Forwards editor actions from the message field to RoomInputsFragment.onEditorAction and returns
 * its answer, so the fragment decides whether an action is consumed.
 */
package com.fenrera.solmeria.app.room.inputs;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {

    private final RoomInputsFragment fragment;

    private EditorActionListener(final RoomInputsFragment fragment) {
        this.fragment = fragment;
    }

    public static TextView.OnEditorActionListener create(final RoomInputsFragment fragment) {
        return new EditorActionListener(fragment);
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // true stops further handling of the action; false lets the system apply its default.
        return fragment.onEditorAction(v, actionId, event);
    }

}
