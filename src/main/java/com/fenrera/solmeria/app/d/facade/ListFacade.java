package com.fenrera.solmeria.app.d.facade;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.connector.solmeria.SolmeriaServiceConnector;
import com.fenrera.solmeria.common.struct.StickerMessage;

import java.util.List;

/**
 * An adapter lying between service connector and application modules.
 * Reduces code clutter and protects view layers in case when service connector
 * is removed and is not accessible for calls.
 */
@SuppressWarnings("unused")
public class ListFacade {

    @NonNull
    private final SolmeriaServiceConnector source;

    public ListFacade(@NonNull SolmeriaServiceConnector source) {
        this.source = source;
    }

    /**
     * Dropped silently while unbound; the call is not queued for a later bind.
     */
    public void markPackSeen(int index) {
        if (source.isBound()) source.getService().markStickerPackSeen(index);
    }

    @NonNull
    public rx.Observable<List<StickerMessage>> observeItems() {
        // Condition is the reverse of the other facades, but the result matches: service stream
        // when bound, rx.Observable.empty() otherwise.
        return source.isBound() ? source.getService().observeStickerMessages() : rx.Observable.<List<StickerMessage>>empty();
    }
}
