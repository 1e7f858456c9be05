/*
 * Builds the media objects. A shared AudioRecorder and a single-thread executor are created on
 * first use and then reused. Players and playback helpers are new on every call. Each recorder
 * preview wraps a new CameraPreview in a DelegatingRecorder and attaches a listener. Only the
 * latest DelegatingRecorder is kept in static state, and creating another first sets the old one's
 * delegate to null.
 */
package com.fenrera.solmeria.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.media.play.AudioPlaybackThread;
import com.fenrera.solmeria.media.play.AudioPlayer;
import com.fenrera.solmeria.media.record.AudioRecorder;
import com.fenrera.solmeria.media.record.CameraPreview;
import com.fenrera.solmeria.media.record.DelegatingRecorder;
import com.fenrera.solmeria.media.record.RecordPresenter;
import com.fenrera.solmeria.media.record.RecordPreview;
import com.fenrera.solmeria.media.record.RecordingCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaFactory {

    private static final String TAG = MediaFactory.class.getSimpleName();

    @Nullable
    private static AudioRecorder recorder = null;

    @Nullable
    private static DelegatingRecorder controller = null;

    @Nullable
    private static ExecutorService executor = null;

    /**
     * Creates the recorder on the first call and returns that same instance on every later call.
     */
    @NonNull
    public static AudioRecorder getRecorder() {
        if (recorder == null) {
            recorder = new AudioRecorder();
        }
        return recorder;
    }

    @NonNull
    public static AudioPlayer newAudioPlayer() {
        return new AudioPlayer();
    }

    /**
     * Builds the same controller as createAudioRecorder, but gives it a RecordingCallback around
     * the returned preview instead of a RecordPresenter.
     */
    @NonNull
    public static RecordPreview createVideoRecorder(@NonNull Context context) {
        RecordPreview recorder = createController(context);
        recorder.setListener(new RecordingCallback(recorder));
        return recorder;
    }

    @NonNull
    public static RecordPreview createAudioRecorder(@NonNull Context context) {
        RecordPreview recorder = createController(context);
        recorder.setListener(new RecordPresenter(recorder));
        return recorder;
    }

    @NonNull
    public static AudioPlaybackThread newPlaybackHelper() {
        return new AudioPlaybackThread();
    }


    @NonNull
    private static RecordPreview createController(@NonNull Context context) {
        // The previous controller gets its delegate set to null before it is dropped, so it no
        // longer refers to its CameraPreview.
        if (controller != null) {
            controller.setDelegate(null);
            controller = null;
        }

        final CameraPreview cameraPreview = new CameraPreview(context);
        final DelegatingRecorder delegatingRecorder = new DelegatingRecorder();
        delegatingRecorder.setDelegate(cameraPreview);
        controller = delegatingRecorder;
        return delegatingRecorder;
    }

    /**
     * The one executor is created on the first call and then shared. Because it is
     * single-threaded, tasks submitted through it run one at a time in submission order.
     */
    public static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
