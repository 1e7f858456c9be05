package com.fenrera.solmeria.app.roombrowser.preview;

import d.d.c_2;

import java.util.List;

/**
 * Passes each room name list to the presenter's setRoomNames; the presenter keeps this list as
 * given.
 */
final class PreviewListConsumer implements c_2<List<String>> {
    private final RoomPreviewPresenter presenter;

    private PreviewListConsumer(RoomPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public static c_2<List<String>> create(RoomPreviewPresenter presenter) {
        return new PreviewListConsumer(presenter);
    }

    @Override
    public void a(List<String> strings) {
        presenter.setRoomNames(strings);
    }
}
