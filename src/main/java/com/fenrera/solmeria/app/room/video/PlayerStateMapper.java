/*
 * Singleton Rx function that maps a MembershipLevel to a mode integer through
 * VideoPlaylistPresenter.resolveMode: 1 for free or lower, otherwise 7.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.service.profile.MembershipLevel;

import rx.functions.Func1;

final class PlayerStateMapper implements Func1 {

    private static final PlayerStateMapper INSTANCE = new PlayerStateMapper();

    public static Func1 getInstance() {
        return INSTANCE;
    }

    private PlayerStateMapper() {
        super();
    }

    @Override
    public Object call(Object level) {
        return VideoPlaylistPresenter.resolveMode((MembershipLevel) level);
    }
}
