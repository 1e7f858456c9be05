/*
 * Builds the selfie collage, saves it and tells the view what to show. The constructor restores a
 * saved URI from the bundle. start either re-reports that URI or, with none, runs createSelfie
 * synchronously on the calling thread: build with SelfieCollageBuilder, recycle and clear the
 * input thumbnails, save through SelfieImageSaver, then call onSelfieReady or onSelfieError.
 * saveState writes the URI back so a recreated view skips rebuilding. discardSelfie logs a share
 * attempt and asks the view to share the saved image.
 */
package com.fenrera.solmeria.app.room.selfie;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import rx.Scheduler;

import java.util.List;

import java8.util.stream.StreamSupport;

public class SelfiePreviewPresenter extends BasePresenter {

    private static final String URI_KEY = "selfie_uri";
    private static final int MIN_SELFIE_COUNT = 2;

    @NonNull
    private final SelfieView view;
    @NonNull
    private final SelfieImageSaver imageSaver;
    /**
     * A ServiceFacade used here only to mute and unmute audio around collage creation.
     */
    @NonNull
    private final ServiceFacade progressIndicator;
    @Nullable
    private final List<SelfiePreviewModel> selfies;
    @Nullable
    private Uri selfieUri = null;

    public SelfiePreviewPresenter(@NonNull SelfieView view,
                                  @NonNull ConnectionHub connectionHub,
                                  @NonNull Scheduler scheduler,
                                  @NonNull ServiceFacade progressIndicator,
                                  @NonNull SelfieImageSaver imageSaver,
                                  @Nullable List<SelfiePreviewModel> selfies,
                                  @Nullable Bundle savedState) {
        super(connectionHub, scheduler);
        this.view = view;
        this.progressIndicator = progressIndicator;
        this.imageSaver = imageSaver;
        this.selfies = selfies;
        if (savedState != null) {
            String uriString = savedState.getString(URI_KEY);
            // A missing or empty saved string leaves selfieUri null, so start builds the collage
            // again.
            if (!TextUtils.isEmpty(uriString)) {
                selfieUri = Uri.parse(uriString);
            }
        }
    }

    @Override
    public void start() {
        super.start();
        // A URI restored from saved state skips the rebuild. This matters because the thumbnails
        // may already have been recycled.
        if (selfieUri == null) {
            createSelfie();
        } else {
            view.onSelfieReady(selfieUri);
        }
    }

    public void saveState(@NonNull Bundle savedState) {
        if (selfieUri != null) {
            savedState.putString(URI_KEY, selfieUri.toString());
        }
    }

    private void createSelfie() {
        // Uses the same two-selfie minimum as SelfieCollageBuilder, so a short list is reported as
        // missing cameras rather than as a build error.
        if (selfies == null || selfies.size() < MIN_SELFIE_COUNT) {
            view.onNoCameras();
            return;
        }
        // Audio stays muted through both building and saving.
        progressIndicator.setAudioMuted(true);
        SelfieCollageBuilder builder = new SelfieCollageBuilder(view.getContext())
                .setSelfies(selfies);
        // Building and saving run on whatever thread calls start. From the fragment's onStart that
        // is the main thread.
        Bitmap bitmap = builder.buildCollage();
        // Thumbnails are recycled and the list cleared even when the build failed. A later
        // createSelfie with the same list then takes the onNoCameras path.
        recycleSelfies(selfies);
        if (bitmap != null) {
            // A null from the saver leaves selfieUri null, which leads to onSelfieError below.
            selfieUri = imageSaver.saveBitmap(bitmap);
            bitmap.recycle();
        }
        progressIndicator.setAudioMuted(false);
        if (selfieUri != null) {
            view.onSelfieReady(selfieUri);
        } else {
            view.onSelfieError();
        }
    }

    private void recycleSelfies(@NonNull List<SelfiePreviewModel> selfies) {
        // Each SelfiePreviewModel's thumbnail is recycled through the shared consumer before the
        // list is emptied.
        StreamSupport.stream(selfies).forEach(RecycleBitmapConsumer.getInstance());
        selfies.clear();
    }


    static void recycleBitmap(SelfiePreviewModel selfie) {
        selfie.getThumbnail().recycle();
    }

    /**
     * Despite its name this starts sharing. The attempt is tracked even when there is no URI to
     * share.
     */
    public void discardSelfie() {
        AnalyticsTracker.getInstance().trackSelfieShareAttempt();
        if (selfieUri != null) {
            view.onShare(selfieUri);
        }
    }

    /**
     * Callbacks the presenter uses to drive the screen, plus a Context source for the collage
     * builder.
     */
    public interface SelfieView extends ContextProvider {

        void onNoCameras();

        void onSelfieReady(@NonNull Uri uri);

        void onSelfieError();

        void onShare(@NonNull Uri uri);
    }

}
