/*
 * Connects a RecordPreview to the session. onStart registers an event filter with the
 * ConnectionHub and applies the current media settings and video quality to the camera; onStop
 * unregisters the filter. While registered, the filter applies flag and rotation changes from
 * events to the camera. Each preview frame is passed to the MediaFacade, and getFrameRate returns
 * a fixed 16.
 */
package com.fenrera.solmeria.media.record;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.filter.EventFilter;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.d.facade.MediaFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.events.Options;
import com.fenrera.solmeria.common.struct.NotificationFlags;

public class RecordingCallback implements RecordPreview.PreviewListener {
    @NonNull
    private final RecordPreview camera;
    @NonNull
    private final MessageHandler messageHandler = new MessageHandler();

    public RecordingCallback(@NonNull RecordPreview camera) {
        this.camera = camera;
    }

    @Override
    public void onStart(@NonNull RecordPreview preview) {
        listenerRegistry().addEventObserver(messageHandler);
        applyStreamFlags(settings().getMediaSettings());
        camera.setRotation(settings().getVideoQuality());
    }

    @Override
    public void onStop(@NonNull RecordPreview preview) {
        listenerRegistry().removeEventObserver(messageHandler);
    }

    @Override
    public void onFrame(@NonNull RecordPreview preview, @NonNull byte[] data) {
        settings().sendVideoFrame(data);
    }

    @Override
    public int getFrameRate(@NonNull RecordPreview preview) {
        return 16;
    }

    @NonNull
    private ConnectionHub listenerRegistry() {
        // The hub and the facade are looked up through SessionManager on every call, not cached.
        return SessionManager.getInstance().getConnectionHub();
    }

    @NonNull
    private MediaFacade settings() {
        return SessionManager.getInstance().getMediaFacade();
    }

    private void applyStreamFlags(@Nullable NotificationFlags flags) {
        // With no flags both are true; otherwise badge and preview map to the two record flags in
        // that order.
        boolean audioFlag = flags == null || flags.badge;
        boolean videoFlag = flags == null || flags.preview;

        camera.setRecordFlags(audioFlag, videoFlag);
    }

    private class MessageHandler implements EventFilter {
        @Override
        public boolean accepts(@NonNull Options options) {
            // Bit 4 carries new stream flags and bit 0x100 a new rotation value; both can apply to
            // one event, and every event is accepted.
            int ploff = options.getFlags();

            if ((ploff & 4) != 0) {
                applyStreamFlags(options.getStruct());
            }

            if ((ploff & 0x100) != 0) {
                camera.setRotation(options.getTimeout());
            }

            return true;
        }
    }
}
