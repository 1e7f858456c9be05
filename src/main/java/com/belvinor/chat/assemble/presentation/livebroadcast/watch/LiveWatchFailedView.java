/*
 * Shows the layout for a failed watch session and lets the caller decide what its reconnect button
 * does.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.watch;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.util.DensityUtils;

public class LiveWatchFailedView extends FrameLayout {

    private final View reconnectButton;

    public LiveWatchFailedView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LiveWatchFailedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveWatchFailedView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(Resources2.LayoutRes.live_watch_failed_view, this, true);

        // Looked up unconditionally, so the layout preview also needs the button id to be present.
        reconnectButton = DensityUtils.findView(this, Resources2.IdRes.live_reconnect_button);
    }

    /**
     * Replaces any earlier click handler on the reconnect button; passing null removes it.
     */
    public void setReconnectClickListener(@Nullable final View.OnClickListener listener) {
        reconnectButton.setOnClickListener(listener);
    }
}
