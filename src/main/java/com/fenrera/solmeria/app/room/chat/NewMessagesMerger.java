/*
 * Reducer for ChatPresenter's scan. It gets the previous result and the next full list, and
 * returns only the messages after the previous result's last one.
 */
package com.fenrera.solmeria.app.room.chat;

import rx.functions.Func2;

import java.util.List;

final class NewMessagesMerger implements Func2 {

    private static final NewMessagesMerger INSTANCE = new NewMessagesMerger();


    private NewMessagesMerger() {
    }


    public static Func2 getInstance() {
        return INSTANCE;
    }


    @Override
    public Object call(Object o, Object o2) {
        return ChatPresenter.newMessagesSince((List) o, (List) o2);
    }
}
