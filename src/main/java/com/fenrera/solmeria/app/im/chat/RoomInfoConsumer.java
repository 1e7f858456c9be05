/*
 * An Rx action that passes each emitted NotificationFlags value, together with its ChatPresenter,
 * to ChatPresenter's static access$3400. The constructor is private, so create is the only way to
 * build one.
 */
package com.fenrera.solmeria.app.im.chat;

import com.fenrera.solmeria.common.struct.NotificationFlags;

final class RoomInfoConsumer implements rx.functions.Action1<NotificationFlags>
{
    private final ChatPresenter presenter;

    private RoomInfoConsumer(ChatPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static rx.functions.Action1<NotificationFlags> create(final ChatPresenter presenter)
    {
        return new RoomInfoConsumer(presenter);
    }

    @Override
    public void call(NotificationFlags notificationFlags)
    {
        ChatPresenter.access$3400(presenter, notificationFlags);
    }
}
