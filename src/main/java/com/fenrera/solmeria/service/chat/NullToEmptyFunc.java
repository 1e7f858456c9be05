package com.fenrera.solmeria.service.chat;

import d.d.o;

final class NullToEmptyFunc implements o {

    private static final NullToEmptyFunc INSTANCE = new NullToEmptyFunc();

    private NullToEmptyFunc() {
    }

    public static o getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object o) {
        return ChatManager.nullToEmpty((String) o);
    }
}
