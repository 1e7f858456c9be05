package com.fenrera.solmeria.media.record;

import android.view.View;

/**
 * Forwards switch-camera taps to the layout.
 */
final class PreviewClickListener2 implements View.OnClickListener {
    private final PreviewLayout layout;

    private PreviewClickListener2(PreviewLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(PreviewLayout layout) {
        return new PreviewClickListener2(layout);
    }

    @Override public void onClick(View v) {
        layout.onSwitchCameraClick(v);
    }
}
