package com.fenrera.solmeria.app.room.video;

import d.d.c_2;

/**
 * Forwards each visibility boolean to setPanelLoading.
 */
final class BooleanSetterConsumer implements c_2 {

    private final VideoPanelView view;

    private BooleanSetterConsumer(VideoPanelView view) {
        this.view = view;
    }

    public static c_2 create(VideoPanelView view) {
        return new BooleanSetterConsumer(view);
    }

    @Override
    public void a(Object event) {
        view.setPanelLoading((Boolean) event);
    }
}
