package com.fenrera.solmeria.app.room.video;

import d.d.c_2;

/**
 * Forwards each integer mode to the view's setCount.
 */
final class IntSetterConsumer implements c_2 {

    private final VideoPanelView target;

    private IntSetterConsumer(VideoPanelView target) {
        this.target = target;
    }

    public static c_2 create(VideoPanelView target) {
        return new IntSetterConsumer(target);
    }

    @Override
    public void a(Object event) {
        target.setCount((Integer) event);
    }
}
