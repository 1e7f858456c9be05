/*
 * Rx action that passes each emitted list of room names to RoomPreviewPresenter.setRoomNames,
 * which stores it, gives it to the view and re-evaluates whether the preview is shown.
 */
package com.fenrera.solmeria.app.roombrowser.preview;

import rx.functions.Action1;

import java.util.List;

final class PreviewListConsumer implements Action1<List<String>> {
    private final RoomPreviewPresenter presenter;

    private PreviewListConsumer(RoomPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1<List<String>> create(RoomPreviewPresenter presenter) {
        return new PreviewListConsumer(presenter);
    }

    @Override
    public void call(List<String> strings) {
        presenter.setRoomNames(strings);
    }
}
