package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.common.struct.ConnectionState2;

import d.d.p;

/**
 * Joins the connection state and data mode into the presenter's visibility decision.
 */
final class ConnectionVisibilityFunction implements p {

    private final VideoPlaylistPresenter presenter;

    private ConnectionVisibilityFunction(VideoPlaylistPresenter presenter) {
        this.presenter = presenter;
    }

    public static p create(VideoPlaylistPresenter presenter) {
        return new ConnectionVisibilityFunction(presenter);
    }

    @Override
    public Object a(Object status, Object data) {
        return presenter.canShowVideo((ConnectionState2) status, (Boolean) data);
    }
}
