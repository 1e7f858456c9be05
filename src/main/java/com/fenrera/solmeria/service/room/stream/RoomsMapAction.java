package com.fenrera.solmeria.service.room.stream;

import java.util.Map;

/**
 * Pushes each rebuilt frame map into the subject watched by observeRoom.
 */
final class RoomsMapAction implements d.d.c_2 {
    private final d.k.b_2 subject;

    private RoomsMapAction(d.k.b_2 subject) {
        this.subject = subject;
    }

    public static d.d.c_2 create(d.k.b_2 subject) {
        return new RoomsMapAction(subject);
    }

    @Override
    public void a(Object roomsMap) {
        this.subject.b_((Map) roomsMap);
    }
}
