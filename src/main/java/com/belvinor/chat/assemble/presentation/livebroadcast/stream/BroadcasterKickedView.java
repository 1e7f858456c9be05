/*
 * Shows a full-size notice inflated from broadcaster_kicked_view, with a close button that reports
 * to a Listener the owner supplies through setListener.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.stream;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.util.DensityUtils;

public class BroadcasterKickedView extends FrameLayout {

    /**
     * Starts as a no-op so a click before setListener is ignored rather than failing.
     */
    @NonNull
    private Listener listener = new Listener.EmptyListener();

    public BroadcasterKickedView(@NonNull Context context) {
        this(context, null, 0);
    }

    public BroadcasterKickedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BroadcasterKickedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(Resources2.LayoutRes.broadcaster_kicked_view, this, true);

        if (!isInEditMode()) {
            final ViewHolder views = new ViewHolder(this);
            // The listener field is read when the click happens, not when the handler is set, so
            // setListener may be called at any time after construction. The editor preview leaves
            // the button without a handler.
            views.closeButton.setOnClickListener(v -> listener.onCloseClicked());
        }
    }

    /**
     * Each call replaces the former listener; there is never more than one.
     */
    public void setListener(@NonNull Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onCloseClicked();

        class EmptyListener implements Listener {

            @Override
            public void onCloseClicked() { }
        }
    }

    private class ViewHolder {

        private final View closeButton;

        public ViewHolder(@NonNull View view) {
            closeButton = DensityUtils.findView(view, Resources2.IdRes.broadcaster_kicked_close_button);
        }
    }
}
