/*
 * Forwards each emitted Integer to VideoPanelView.setCount; VideoPlaylistPresenter feeds it the
 * mode stream, whose values are 1 or 7.
 */
package com.fenrera.solmeria.app.room.video;

import rx.functions.Action1;

final class IntSetterConsumer implements Action1 {

    private final VideoPanelView target;

    private IntSetterConsumer(VideoPanelView target) {
        this.target = target;
    }

    public static Action1 create(VideoPanelView target) {
        return new IntSetterConsumer(target);
    }

    @Override
    public void call(Object event) {
        target.setCount((Integer) event);
    }
}
