package com.fenrera.solmeria.media.record;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.FrameSize;

import rx.Scheduler;
import rx.Subscription;

/**
 * Listener that ties the preview to session state: subscribes to readiness and status while
 * recording, sends encoded frames out, and supplies the size bits.
 */
public class RecordPresenter implements RecordPreview.PreviewListener {
    private static final String TAG = RecordPresenter.class.getSimpleName();

    @NonNull
    private final RecordPreview preview;
    @Nullable
    private Subscription startSubscription = null;
    @Nullable
    private Subscription stopSubscription = null;

    private volatile boolean recording = false;

    public RecordPresenter(@NonNull RecordPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onStart(@NonNull RecordPreview preview) {
        recording = true;
        // Each start replaces the stored start subscription without disposing an earlier one;
        // subscribeStatus releases its own.
        startSubscription = appService().observeRoomReady()
                .subscribeOn(rxScheduler())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RecordStartAction.create(this), RecordErrorAction.getInstance());

        subscribeStatus();
    }

    /**
     * On reconnect while recording, status is subscribed again so the preview flags catch up.
     */
    void onRecordingChanged(Boolean connected) {
        if (connected && recording) {
            subscribeStatus();
        }
    }

    static void logError(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }

    /**
     * Results are delivered on the session executor and observed through the main-thread scheduler
     * chain. Status updates go to onStatus. A subscription from an earlier call is released first,
     * so onStop has only one to release.
     */
    private void subscribeStatus() {
        if (null != stopSubscription) {
            stopSubscription.unsubscribe();
        }
        stopSubscription = cameraService().observeStreamMuteState()
                .subscribeOn(rxScheduler())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RecordStatusAction.create(this), RecordStatusErrorAction.getInstance());
    }

    static void logErrorStatic(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }

    @Override
    public void onStop(@NonNull RecordPreview preview) {
        // The flag is cleared first so that late status events are ignored.
        recording = false;
        if (null != stopSubscription) {
            stopSubscription.unsubscribe();
        }
        if (null != startSubscription) {
            startSubscription.unsubscribe();
        }
    }

    @Override
    public void onFrame(@NonNull RecordPreview preview, @NonNull byte[] data) {
        cameraService().sendVideoFrame(data);
    }

    @Override
    public int getFrameRate(@NonNull RecordPreview preview) {
        // Gives the value whose bits choose the encode size in startPreview2.
        return cameraService().getStreamMode();
    }

    @NonNull
    private ConnectionHub appService() {
        return SessionManager.getInstance().getConnectionHub();
    }

    @NonNull
    private ServiceFacade cameraService() {
        return SessionManager.getInstance().getServiceFacade();
    }

    private Scheduler rxScheduler() {
        return SessionManager.getInstance().getExecutor();
    }

    /**
     * A null status is read as a finished one-shot while recording, which stops the preview.
     */
    void onStatus(@Nullable FrameSize frameSize) {
        if (recording) {
            boolean oneShot, isRecording;
            if (null == frameSize) {
                oneShot = true;
                isRecording = true;
            } else {
                oneShot = frameSize.isOneShot();
                isRecording = frameSize.isRecording();
            }
            preview.setRecordFlags(oneShot, isRecording);
        }
    }
}
