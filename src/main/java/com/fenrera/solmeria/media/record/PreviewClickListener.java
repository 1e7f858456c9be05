package com.fenrera.solmeria.media.record;

import android.view.View;

/**
 * Forwards preview taps to the layout.
 */
final class PreviewClickListener implements View.OnClickListener {
    private final PreviewLayout layout;

    private PreviewClickListener(PreviewLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(PreviewLayout layout) {
        return new PreviewClickListener(layout);
    }

    @Override public void onClick(View v) {
        layout.onPreviewClick(v);
    }
}
