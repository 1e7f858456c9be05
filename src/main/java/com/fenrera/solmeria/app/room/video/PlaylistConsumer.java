/*
 * Passes each room-order list, via an unchecked raw cast, to
 * VideoPlaylistPresenter.updatePlaylist, which stores it and refreshes the panel.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

import java.util.List;

final class PlaylistConsumer implements Action1 {

    private final VideoPlaylistPresenter presenter;

    private PlaylistConsumer(VideoPlaylistPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(VideoPlaylistPresenter presenter) {
        return new PlaylistConsumer(presenter);
    }

    @Override
    public void call(Object event) {
        presenter.updatePlaylist((List) event);
    }
}
