/*
 * Adapts VideoPlaylistPresenter.canShowVideo into an Rx two-argument function so that
 * combineLatest can merge the room connection state and the busy-state flag into one Boolean.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.common.struct.ConnectionState2;

import rx.functions.Func2;

final class ConnectionVisibilityFunction implements Func2 {

    private final VideoPlaylistPresenter presenter;

    private ConnectionVisibilityFunction(VideoPlaylistPresenter presenter) {
        this.presenter = presenter;
    }

    public static Func2 create(VideoPlaylistPresenter presenter) {
        return new ConnectionVisibilityFunction(presenter);
    }

    @Override
    public Object call(Object status, Object data) {
        // Either argument's cast fails with ClassCastException if the streams are combined in the
        // other order.
        return presenter.canShowVideo((ConnectionState2) status, (Boolean) data);
    }
}
