package com.fenrera.solmeria.media.record;

import android.hardware.Camera;

/**
 * Passes the chosen preview size to the layout's applyPreviewSize.
 */
final class PreviewSizeListenerAdapter2 implements PreviewLayout.SizeListener {
    private final PreviewLayout layout;

    private PreviewSizeListenerAdapter2(PreviewLayout layout) {
        this.layout = layout;
    }

    public static PreviewLayout.SizeListener create(PreviewLayout layout) {
        return new PreviewSizeListenerAdapter2(layout);
    }

    @Override public void onSizeChosen(Camera.Size size) {
        layout.applyPreviewSize(size);
    }
}
