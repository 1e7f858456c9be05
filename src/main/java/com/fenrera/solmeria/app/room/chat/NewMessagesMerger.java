package com.fenrera.solmeria.app.room.chat;

import d.d.p;

import java.util.List;

/**
 * Reducer that passes (previous, next) message lists to ChatPresenter.newMessagesSince.
 */
final class NewMessagesMerger implements p {

    private static final NewMessagesMerger INSTANCE = new NewMessagesMerger();


    private NewMessagesMerger() {
    }


    public static p getInstance() {
        return INSTANCE;
    }


    @Override
    public Object a(Object o, Object o2) {
        return ChatPresenter.newMessagesSince((List) o, (List) o2);
    }
}
