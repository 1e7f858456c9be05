package com.fenrera.solmeria.app.roombrowser.preview;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;

import rx.Observable;

import java.util.List;

/**
 * View side of the room preview; visibilityChanges feeds the presenter, which takes its first
 * value.
 */
public interface RoomPreviewView extends ContextProvider {
    @NonNull
    Observable<Boolean> visibilityChanges();


    void showNext();

    void selectRoom(@NonNull String roomName);

    void setRooms(@NonNull List<String> rooms);

    void setPreviewVisible(boolean previewVisible);

    void pausePreviews();

    void resumePreviews();
}
