/*
 * Forwards each value emitted to it, cast to Boolean, to VideoPanelView.setPanelLoading;
 * VideoPlaylistPresenter subscribes it to its combined connection-visibility stream.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

final class BooleanSetterConsumer implements Action1 {

    private final VideoPanelView view;

    private BooleanSetterConsumer(VideoPanelView view) {
        this.view = view;
    }

    public static Action1 create(VideoPanelView view) {
        return new BooleanSetterConsumer(view);
    }

    @Override
    public void call(Object event) {
        view.setPanelLoading((Boolean) event);
    }
}
