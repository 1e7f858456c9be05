package com.fenrera.solmeria.app.room.video;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.app.action.ReportConfirmDialog;

/**
 * Sends text through the service as a status message, or shows it locally to the user.
 */
public class VideoMessenger {
    @NonNull
    private final ServiceFacade dataManager;
    @NonNull
    private final ContextProvider baseView;

    public VideoMessenger(
        @NonNull ServiceFacade dataManager, @NonNull ContextProvider baseView
    ) {
        this.dataManager = dataManager;
        this.baseView = baseView;
    }

    public void sendMessage(@NonNull String message) {
        // The text is taken as the name whose video room is closed; it is not delivered to anyone.
        dataManager.closeRoom(message);
    }

    public void showToast(@NonNull String message) {
        // Needs a live context from baseView at call time.
        ReportConfirmDialog.show(baseView.getContext(), message);
    }
}
