package com.fenrera.solmeria.media.record;

import android.hardware.Camera;

/**
 * Passes the chosen preview size to the layout's aspect-ratio adjustment.
 */
final class PreviewSizeListenerAdapter implements PreviewLayout.SizeListener {
    private final PreviewLayout layout;

    private PreviewSizeListenerAdapter(PreviewLayout layout) {
        this.layout = layout;
    }

    public static PreviewLayout.SizeListener create(PreviewLayout layout) {
        return new PreviewSizeListenerAdapter(layout);
    }

    @Override public void onSizeChosen(Camera.Size size) {
        layout.adjustAspectRatio(size);
    }
}
