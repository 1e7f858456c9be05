/*
 * Routes taps on the message input field to RoomInputsFragment.onInputFieldClick, which resets the
 * sticker keyboard state; the static factory keeps the constructor private.
 */
package com.fenrera.solmeria.app.room.inputs;

import android.view.View;

final class InputFieldClickListener implements View.OnClickListener {

    private final RoomInputsFragment fragment;

    private InputFieldClickListener(final RoomInputsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final RoomInputsFragment fragment) {
        return new InputFieldClickListener(fragment);
    }

    @Override
    public void onClick(final View v) {
        fragment.onInputFieldClick(v);
    }

}
