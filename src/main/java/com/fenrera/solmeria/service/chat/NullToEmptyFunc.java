/*
 * A single RxJava Func1 that casts its input to String and passes it to ChatManager.nullToEmpty; a
 * non-String input throws ClassCastException.
 */
package com.fenrera.solmeria.service.chat;

import rx.functions.Func1;

final class NullToEmptyFunc implements Func1 {

    private static final NullToEmptyFunc INSTANCE = new NullToEmptyFunc();

    private NullToEmptyFunc() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return ChatManager.nullToEmpty((String) o);
    }
}
