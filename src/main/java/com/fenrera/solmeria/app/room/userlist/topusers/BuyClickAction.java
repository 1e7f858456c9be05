/*
 * Click listener for the buy button that passes the click to TopUsersFragment.onBuyClick, which in
 * turn calls the presenter's refresh.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import android.view.View;

final class BuyClickAction implements View.OnClickListener {
    private final TopUsersFragment fragment;

    private BuyClickAction(final TopUsersFragment fragment) {
        this.fragment = fragment;
    }

    static View.OnClickListener of(final TopUsersFragment fragment) {
        return new BuyClickAction(fragment);
    }

    @Override
    public void onClick(final View v) {
        fragment.onBuyClick(v);
    }
}
