/*
 * Stream mapping function that turns one Notification2 record into a TopUser through the
 * presenter's toUser, so the new row's watched flag reflects the presenter's name list at the
 * moment of conversion.
 */
package com.fenrera.solmeria.app.room.userlist.topusers;

import com.fenrera.solmeria.common.struct.Notification2;

import java8.util.function.Function;

final class ToTopUserFunction implements Function {
    private final UserListPresenter presenter;

    private ToTopUserFunction(final UserListPresenter presenter) {
        this.presenter = presenter;
    }

    static Function of(final UserListPresenter presenter) {
        return new ToTopUserFunction(presenter);
    }

    @Override
    public Object apply(final Object item) {
        return presenter.toUser((Notification2) item);
    }
}
