/*
 * Stream function that turns one Buddy into a RoomUser through UserListPresenter.toUser, passing
 * the name set it was created with so that membership in it sets the invited flag.
 */
package com.fenrera.solmeria.app.room.userlist;

import com.fenrera.solmeria.common.struct.Buddy;

import java.util.Set;

import java8.util.function.Function;

final class ToUserFunction implements Function {

    private final Set names;

    private ToUserFunction(Set names) {
        this.names = names;
    }

    public static Function create(Set names) {
        return new ToUserFunction(names);
    }

    @Override
    public Object apply(Object buddy) {
        return UserListPresenter.toUser(names, (Buddy) buddy);
    }
}
