package com.fenrera.solmeria.app.roombrowser.preview;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;

import d.d_2;

import java.util.List;

/**
 * View side of the room preview; visibilityChanges feeds the presenter, which skips its first
 * value.
 */
public interface RoomPreviewView extends ContextProvider {
    @NonNull
    d_2<Boolean> visibilityChanges();

    void showNext();

    void selectRoom(@NonNull String roomName);

    void setRooms(@NonNull List<String> rooms);

    void setPreviewVisible(boolean previewVisible);

    void pausePreviews();

    void resumePreviews();
}
