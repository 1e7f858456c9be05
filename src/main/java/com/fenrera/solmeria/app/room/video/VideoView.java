/*
 * Video tile contract with access to a Context. VideoInfoPresenter calls setTitle and setVisible
 * on it, and VideoBitmapConsumer calls showBitmap with each loaded picture, which must not be
 * null.
 */
package com.fenrera.solmeria.app.room.video;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.media.play.VideoFrame2;

public interface VideoView extends ContextProvider {
    void showBitmap(@NonNull Bitmap bitmap);

    void reset();

    void setMediaSource(@NonNull VideoFrame2 source);

    void setVisible(boolean isVisible);

    void setMuted(boolean isMuted);

    void setTitle(@NonNull String title);

    void setPlaying(boolean isPlaying);

    void setFullscreen(boolean isFullscreen);

    void setOverlayVisible(boolean isVisible);

    void setEnabled(boolean isEnabled);
}
