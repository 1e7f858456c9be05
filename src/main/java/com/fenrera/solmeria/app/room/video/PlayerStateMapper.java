package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.service.profile.MembershipLevel;

import d.d.o;

/**
 * Maps a MembershipLevel to an integer playback mode through resolveMode.
 */
final class PlayerStateMapper implements o {

    private static final PlayerStateMapper INSTANCE = new PlayerStateMapper();

    public static o getInstance() {
        return INSTANCE;
    }

    private PlayerStateMapper() {
        super();
    }

    @Override
    public Object a(Object level) {
        return VideoPlaylistPresenter.resolveMode((MembershipLevel) level);
    }
}
