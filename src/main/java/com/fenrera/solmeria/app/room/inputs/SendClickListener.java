/*
 * Routes send-button clicks to RoomInputsFragment.onSendClick, which sends the field's current
 * text through the inputs presenter; instances come only from the static factory.
 */
package com.fenrera.solmeria.app.room.inputs;

import android.view.View;

final class SendClickListener implements View.OnClickListener {

    private final RoomInputsFragment fragment;

    private SendClickListener(final RoomInputsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final RoomInputsFragment fragment) {
        return new SendClickListener(fragment);
    }

    @Override
    public void onClick(final View v) {
        fragment.onSendClick(v);
    }

}
