/*
 * Turns incoming ActionMessage events into calls on a Callbacks listener supplied at construction.
 * route picks a handler by action, and each handler then picks by message type. Combinations that
 * match nothing are dropped silently, and callbacks run synchronously on the caller's thread.
 */
package com.fenrera.solmeria.service.events;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.common.struct.ActionMessage;
import com.fenrera.solmeria.service.profile.MembershipLevel;

public class EventRouter {

    @NonNull
    private final Callbacks callbacks;

    public EventRouter(@NonNull Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void route(@NonNull ActionMessage actionMessage) {
        switch (actionMessage.getAction()) {
            case CHANGE:
                routeChange(actionMessage);
                break;

            case DELETE:
                routeDelete(actionMessage);
                break;
        }
    }

    private void routeChange(@NonNull ActionMessage m) {
        switch (m.getMessageType()) {
            case FROGCAST_MESSAGE:
                // A FROGCAST_MESSAGE is forwarded only when it is marked actionable and its
                // display URL passes AppUtils.isLink; otherwise it is dropped without any
                // callback.
                if (m.isActionable() && AppUtils.isLink(m.getDisplayUrl())) {
                    callbacks.onMessage(m.getText(), m.getDisplayUrl(), m.getCount());
                }
                break;

            case PRO_GIFT:
                callbacks.onGift(MembershipLevel.PRO);
                break;

            case EXTREME_GIFT:
                callbacks.onGift(MembershipLevel.EXTREME);
                break;

            case GOLD_GIFT:
                callbacks.onGift(MembershipLevel.GOLD);
                break;
        }
    }

    private void routeDelete(@NonNull ActionMessage m) {
        // Only FROGCAST_MESSAGE deletions reach the listener, and it receives just the count, not
        // the text or URL.
        if (m.getMessageType() == ActionMessage.MessageType.FROGCAST_MESSAGE) {
            callbacks.onDelete(m.getCount());
        }
    }

    public interface Callbacks {
        void onMessage(@NonNull String text, @NonNull String url, int count);

        void onGift(@NonNull MembershipLevel level);

        void onDelete(int count);
    }

}
