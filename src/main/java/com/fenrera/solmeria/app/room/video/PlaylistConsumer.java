package com.fenrera.solmeria.app.room.video;

import d.d.c_2;

import java.util.List;

/**
 * Hands each emitted list to updatePlaylist, which then owns the list.
 */
final class PlaylistConsumer implements c_2 {

    private final VideoPlaylistPresenter presenter;

    private PlaylistConsumer(VideoPlaylistPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2 create(VideoPlaylistPresenter presenter) {
        return new PlaylistConsumer(presenter);
    }

    @Override
    public void a(Object event) {
        presenter.updatePlaylist((List) event);
    }
}
