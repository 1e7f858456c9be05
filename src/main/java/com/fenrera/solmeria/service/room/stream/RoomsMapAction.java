/*
 * Subscriber callback from RoomManager.connect that pushes each freshly built rooms map into the
 * BehaviorSubject it holds, where observeRoom picks it up.
 */
package com.fenrera.solmeria.service.room.stream;

import java.util.Map;

final class RoomsMapAction implements rx.functions.Action1 {
    private final rx.subjects.BehaviorSubject subject;

    private RoomsMapAction(rx.subjects.BehaviorSubject subject) {
        this.subject = subject;
    }

    public static rx.functions.Action1 create(rx.subjects.BehaviorSubject subject) {
        return new RoomsMapAction(subject);
    }

    @Override
    public void call(Object roomsMap) {
        this.subject.onNext((Map) roomsMap);
    }
}
